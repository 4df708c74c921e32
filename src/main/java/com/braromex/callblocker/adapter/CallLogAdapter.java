/*
 * Binds CallEvent objects to call-log rows showing name with count, number, an icon from pickIcon
 * using the row position, and a relative time. The constructor's count pass must run before any
 * row is drawn, because buildView only reads getCallCount and never queries the database itself.
 * getView goes through buildView and getItemAt to the caller's list. Recycled rows reuse a
 * CallLogViewHolder cached in the view's tag.
 */
package com.braromex.callblocker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.model.CallEvent;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.ArrayList;

/**
 * Shows CallEvent rows. The name line carries the per-number call count that the constructor
 * stores in each event.
 */
@SuppressLint("InflateParams")
public class CallLogAdapter extends ArrayAdapter{
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	CallBlockDatabase helper;
	String title;
	int[] iconResIds = {
			R.drawable.ic_call_1,
			R.drawable.ic_call_2,
			R.drawable.ic_call_3
	};
	private int layoutRes;

	/**
	 * The constructor overwrites the call count of each CallEvent in the caller's list. This mutates
	 * objects shared with the caller.
	 */
	public CallLogAdapter(Context context, int layoutRes, ArrayList items, String title)
	{
		super(context, layoutRes, items);   
		this.title = title;
		this.items = new ArrayList();
		inflater = null;
		inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.context = context;
		// items is the caller's list, also held by super, so getCount follows its size.
		this.items = items;
		helper = new CallBlockDatabase(context);
		// Each event's count comes from CallBlockDatabase.countCallsByNumber on its own number, so
		// events that share a number each run their own lookup.
		for(int i=0; i<this.items.size(); i++){
			((CallEvent)this.items.get(i)).setCallCount(helper.countCallsByNumber(((CallEvent)this.items.get(i)).getNumber()));
		}
	}   

	public View buildView(int position, View view, ViewGroup parent)
	{
		CallLogViewHolder viewHolder = new CallLogViewHolder();
		// Inflation and view lookup run only when there is no row to recycle; otherwise the holder
		// comes from the tag and replaces the one created just above.
		if(view == null)
		{
			viewHolder = new CallLogViewHolder();
			view = inflater.inflate(layoutRes, null);
			viewHolder.icon = ((ImageView)view.findViewById(R.id.icon_contact_calllog));
			viewHolder.nameView = ((TextView)view.findViewById(R.id.text_name_contact_calllog));
			viewHolder.numberView = ((TextView)view.findViewById(R.id.text_number_contact_calllog));
			viewHolder.timeView = ((TextView)view.findViewById(R.id.text_time_history_calllog));
			viewHolder.nameView.setTypeface(PaddyApplication.fontLight);
			viewHolder.numberView.setTypeface(PaddyApplication.fontLight);
			viewHolder.timeView.setTypeface(PaddyApplication.fontLight);

			view.setTag(viewHolder);
		}
		else{

			viewHolder = (CallLogViewHolder)view.getTag();

		}

		CallEvent item = (CallEvent) getItemAt(position);
		// For example, name "Ann" with call count 3 shows "Ann (3)".
		viewHolder.nameView.setText(item.getName()+ " ("+item.getCallCount()+")");
		viewHolder.numberView.setText(""+item.getNumber());
		viewHolder.icon.setImageResource(NotificationHelper.pickIcon(iconResIds, position));
		// Shows the relative text from formatRelativeTime, called with the adapter's context and
		// prefixed by one space.
		viewHolder.timeView.setText(" "+NotificationHelper.formatRelativeTime(item.getTime(),context));

		return view;
	}

	public CallEvent getItemAt(int position)
	{
		return (CallEvent) items.get(position);
	}   

	public int getCount()
	{
		return items.size();
	}
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	public View getView(int position, View view, ViewGroup parent)
	{
		return buildView(position, view, parent);
	}   
	private class CallLogViewHolder
	{
		ImageView icon;
		TextView nameView;
		TextView numberView;
		TextView timeView;
		CallLogViewHolder() {}
	}	
}
