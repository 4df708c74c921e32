/*
 * Binds CallEvent objects to call rows showing name, number, an icon from
 * NotificationHelper.pickIcon and a time from NotificationHelper.formatTime. Before any row is
 * drawn, the constructor stores a per-number count from CallBlockDatabase.countCallsByNumber into
 * every event of the caller's list. getView then hands off to buildView, which reads events
 * through getItemAt. Recycled rows reuse a CallHistoryViewHolder cached in the view's tag.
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

@SuppressLint("InflateParams")
public class CallHistoryAdapter extends ArrayAdapter{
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
	 * As in CallLogAdapter, each item's call count is overwritten. This costs one
	 * database query per item at construction.
	 */
	public CallHistoryAdapter(Context context, int layoutRes, ArrayList items)
	{
		super(context, layoutRes, items);   
		this.title = title;
		this.items = new ArrayList();
		inflater = null;
		inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.context = context;
		// items is the caller's list, also given to super, so getCount follows its size and the
		// counts written below land in the caller's objects.
		this.items = items;
		helper = new CallBlockDatabase(context);
		// Every element must be a CallEvent or the cast throws ClassCastException; an empty list
		// runs no lookups.
		for(int i=0; i<this.items.size(); i++){
			((CallEvent)this.items.get(i)).setCallCount(helper.countCallsByNumber(((CallEvent)this.items.get(i)).getNumber()));
		}
	}   

	public View buildView(int position, View view, ViewGroup parent)
	{
		CallHistoryViewHolder viewHolder = new CallHistoryViewHolder();
		// When there is no row to recycle, the layout is inflated and its views are cached in a
		// holder set as the tag; a recycled row reads that holder back, replacing the one made
		// just above.
		if(view == null)
		{
			viewHolder = new CallHistoryViewHolder();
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

			viewHolder = (CallHistoryViewHolder)view.getTag();

		}

		CallEvent item = (CallEvent) getItemAt(position);
		// Concatenating with "" turns a null name or number into the text "null" rather than
		// throwing.
		viewHolder.nameView.setText(""+item.getName());
		viewHolder.numberView.setText(""+item.getNumber());
		viewHolder.icon.setImageResource(NotificationHelper.pickIcon(iconResIds, position));
		// Shows an absolute time from formatTime, where CallLogAdapter shows a relative one.
		viewHolder.timeView.setText(""+NotificationHelper.formatTime(item.getTime()));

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
	private class CallHistoryViewHolder
	{
		ImageView icon;
		TextView nameView;
		TextView numberView;
		TextView timeView;
		CallHistoryViewHolder() {}
	}	
}
