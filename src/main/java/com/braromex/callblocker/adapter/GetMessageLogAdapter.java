/*
 * Binds ContactInfo objects to message rows showing displayName, one line of body, a pickIcon icon
 * and a checkbox that follows checked. Row views are cached in a GetMessageLogViewHolder tag on
 * first inflation and read back from the tag for binding. getCount asks ArrayAdapter, which counts
 * the list given to super, the same list kept in items.
 */
package com.braromex.callblocker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.model.ContactInfo;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.List;

/**
 * Shows ContactInfo rows. The checkbox follows the checked field.
 */
public class GetMessageLogAdapter extends ArrayAdapter{

	List items;
	Activity activity;
	int[] iconResIds = {
			R.drawable.ic_message_1,
			R.drawable.ic_message_2,
			R.drawable.ic_message_3
	};

	public GetMessageLogAdapter(Activity activity, List items) {
		super(activity, R.layout.paddy_item_listview_getmessagelog, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		// ArrayAdapter keeps the list passed to its constructor, so this matches items.size()
		// while both fields refer to that one list.
		return super.getCount();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			GetMessageLogViewHolder viewHolder = new GetMessageLogViewHolder();
			convertView = inflater.inflate(R.layout.paddy_item_listview_getmessagelog, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon_getmessagelog);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.text_name_getmessagelog);
			viewHolder.contentView = (TextView)convertView.findViewById(R.id.text_content_getmessagelog);
			// Body text is limited to a single line once, at inflation; recycled rows keep the
			// setting.
			viewHolder.contentView.setMaxLines(1);
			viewHolder.nameView.setTypeface(PaddyApplication.fontLight);
			viewHolder.contentView.setTypeface(PaddyApplication.fontLight);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_getmessagelog);
			convertView.setTag(viewHolder);
		} else {
			// Writes the viewHolder field, not a local; the binding below reads the holder from
			// the tag.
			viewHolder = (GetMessageLogViewHolder) convertView.getTag();
		}

		GetMessageLogViewHolder holder = (GetMessageLogViewHolder) convertView.getTag();
		holder.nameView.setText(((ContactInfo) items.get(position)).displayName);
		// The second line shows the message body.
		holder.contentView.setText(((ContactInfo) items.get(position)).body);
		holder.icon.setImageResource(NotificationHelper.pickIcon(iconResIds, position));
		// Unlike GetCallLogAdapter, the checkbox stays enabled and can be toggled; the tag set
		// next links it to its ContactInfo.
		holder.checkBox.setChecked(((ContactInfo) items.get(position)).checked);
		holder.checkBox.setTag(items.get(position));
		return convertView;
	}

	GetMessageLogViewHolder viewHolder;
	static class GetMessageLogViewHolder{
		ImageView icon;
		TextView nameView;
		TextView contentView;
		CheckBox checkBox;
	}
}
