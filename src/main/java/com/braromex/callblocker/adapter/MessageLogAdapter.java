/*
 * Binds ScheduleEntry objects to conversation rows showing title with count and state, a snippet,
 * a relative time and a pickIcon icon. The constructor resolves each entry's title up front.
 * CallBlockDatabase.getAddressByThread maps the thread id to an address, and
 * ContactsManager.getContactDisplayName maps that address to a name. getView then reads entries
 * through getItemAt, caches row views in a MessageLogViewHolder tag, and sets the name's typeface
 * from the entry state on each bind.
 */
package com.braromex.callblocker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.model.ScheduleEntry;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MessageLogAdapter extends ArrayAdapter{
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	private CallBlockDatabase helper;
	int[] iconResIds = {
			 R.drawable.ic_message_1,
			 R.drawable.ic_message_2,
			 R.drawable.ic_message_3
	};

	/**
	 * The constructor mutates the caller's ScheduleEntry objects. Each title becomes the contact
	 * name for the address that getAddressByThread returns for the entry's thread.
	 */
	public MessageLogAdapter(Context context, ArrayList items)
	{
		super(context, R.layout.paddy_item_listview_messagelog, items);   
		inflater = LayoutInflater.from(context);
		this.context = context;
		// items is the caller's list, also held by super, so the new titles are visible to the
		// caller.
		this.items = items;
		helper = new CallBlockDatabase(context);
		// Runs two lookups per entry before any row is drawn; an empty list runs none.
		for(int i=0; i<this.items.size(); i++){
			String number = helper.getAddressByThread(((ScheduleEntry)this.items.get(i)).getThreadId());
			((ScheduleEntry)this.items.get(i)).setTitle(ContactsManager.getContactDisplayName(context, number));
			helper.close();
		}
	}   
	
	public ScheduleEntry getItemAt(int position)
	{
		return (ScheduleEntry) items.get(position);
	}   

	public int getCount()
	{
		return items.size();
	}
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MessageLogViewHolder viewHolder = new MessageLogViewHolder();
		// Inflation and view lookup run only when there is no row to recycle; otherwise the holder
		// comes from the tag and replaces the one created just above.
		if(view == null)
		{
			viewHolder = new MessageLogViewHolder();
			view = inflater.inflate(R.layout.paddy_item_listview_messagelog, null);
			viewHolder.layout = ((RelativeLayout)view.findViewById(R.id.layout_item_messagelog));
			viewHolder.icon = ((ImageView)view.findViewById(R.id.icon_contact_messagelog));
			viewHolder.nameView = ((TextView)view.findViewById(R.id.text_name_contact_messagelog));
			viewHolder.contentView = ((TextView)view.findViewById(R.id.text_content_messagelog));
			viewHolder.timeView = ((TextView)view.findViewById(R.id.text_timehistory_messagelog));
			// nameView gets no typeface here because it is set on every bind below.
			viewHolder.contentView.setTypeface(PaddyApplication.fontLight);
			viewHolder.timeView.setTypeface(PaddyApplication.fontLight);

			view.setTag(viewHolder);
		}
		else{

			viewHolder = (MessageLogViewHolder)view.getTag();

		}

		ScheduleEntry item = (ScheduleEntry) getItemAt(position);
		viewHolder.icon.setImageResource(NotificationHelper.pickIcon(iconResIds, position));
		// For example, title "Ann", message count 2 and state 0 show "Ann (2)0". There is no
		// separator before the state.
		viewHolder.nameView.setText(""+item.getTitle()+" ("+item.getMessageCount()+")" + item.getState());
		// Concatenating with "" turns a null snippet into the text "null" rather than throwing.
		viewHolder.contentView.setText(""+item.getSnippet());
		viewHolder.timeView.setText(""+NotificationHelper.formatRelativeTime(item.getDate(),context));
		
		// Both branches are needed because a recycled row keeps the typeface of the entry it
		// showed before: state 0 is bold and any other state is light.
		if (item.getState() == 0){
			viewHolder.nameView.setTypeface(PaddyApplication.fontBold);
		}
		else{
			viewHolder.nameView.setTypeface(PaddyApplication.fontLight);
		}
		
		return view;
	}
	private class MessageLogViewHolder
	{
		RelativeLayout layout;
		ImageView icon;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		MessageLogViewHolder() {}
	}	
}
