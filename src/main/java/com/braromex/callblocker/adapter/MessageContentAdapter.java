/*
 * Binds SmsRecord objects to message bubbles showing the body and a date from formatTime. One
 * styleIndex, fixed at construction, picks both the bubble background and the icon, so every row
 * has the same look. Row views are cached in a MessageContentViewHolder stored in the row's tag
 * and in the holder field, which each getView call overwrites.
 */
package com.braromex.callblocker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.model.SmsRecord;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.List;

public class MessageContentAdapter extends ArrayAdapter {

	List items;
	private Activity activity;
	int[] iconResIds = {
			R.drawable.ic_blacklist_1,
			R.drawable.ic_blacklist_2,
			R.drawable.ic_blacklist_3
	};
	/**
	 * Same length as iconResIds, since both arrays are indexed by styleIndex.
	 */
	int[] bubbleResIds = {
			R.drawable.msg_bubble_incoming_1,
			R.drawable.msg_bubble_incoming_2,
			R.drawable.msg_bubble_incoming_3
	};
	/**
	 * Must be 0, 1 or 2, the indexes valid in both arrays, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int styleIndex;

	public MessageContentAdapter(Activity activity, List items, int styleIndex) {
		super(activity, R.layout.paddy_item_listviewcontentsms, items);
		this.activity = activity;
		this.items = items;
		this.styleIndex = styleIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// holder is a field, so it keeps the last row's holder between calls; each call sets it
		// before using it.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			holder = new MessageContentViewHolder();
			convertView = inflater.inflate(R.layout.paddy_item_listviewcontentsms, null);
			holder.contentView = (TextView)convertView.findViewById(R.id.tvContent);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout_item_messagelog);
			holder.timeView = (TextView)convertView.findViewById(R.id.tvTime);
			holder.icon = (ImageView)convertView.findViewById(R.id.imageIcon);
			holder.contentView.setTypeface(PaddyApplication.fontRegular);
			holder.timeView.setTypeface(PaddyApplication.fontLight);
			convertView.setTag(holder);
		} else {
			holder = (MessageContentViewHolder) convertView.getTag();
		}

		// Set on every bind, recycled or not, so a row always carries this adapter's bubble.
		holder.layout.setBackgroundResource(bubbleResIds[styleIndex]);
		holder.contentView.setText(((SmsRecord)items.get(position)).getBody());

		holder.timeView.setText(NotificationHelper.formatTime(((SmsRecord)items.get(position)).getDate()));
		holder.icon.setImageResource(iconResIds[styleIndex]);
		return convertView;
	}

	private MessageContentViewHolder holder;
	static class MessageContentViewHolder{
		RelativeLayout layout;
		ImageView icon;
		TextView contentView;
		TextView timeView;
	}
}
