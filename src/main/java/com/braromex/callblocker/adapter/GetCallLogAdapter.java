/*
 * Binds CallRecord objects to call rows showing name or number, a preformatted date text, an icon
 * from pickIcon and a checkbox mirroring flagged. getView inflates a row and caches its views in a
 * GetCallLogViewHolder tag only when nothing is recycled. It then always reads the holder back
 * from the tag to fill the row. getCount and the rows both read the list passed to the
 * constructor.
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
import com.braromex.callblocker.model.CallRecord;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.List;

/**
 * Shows CallRecord rows. The checkbox mirrors the item's flagged field.
 */
public class GetCallLogAdapter extends ArrayAdapter{

	List items;
	Activity activity;
	int[] iconResIds = {
			R.drawable.ic_call_1,
			R.drawable.ic_call_2,
			R.drawable.ic_call_3
	};

	public GetCallLogAdapter(Activity activity, List items) {
		super(activity, R.layout.paddy_item_listview_getcalllog, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			GetCallLogViewHolder viewHolder = new GetCallLogViewHolder();
			convertView = inflater.inflate(R.layout.paddy_item_listview_getcalllog, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.item_getcalllog);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.text_name_getcalllog);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.text_time_getcalllog);
			viewHolder.nameView.setTypeface(PaddyApplication.fontLight);
			viewHolder.timeView.setTypeface(PaddyApplication.fontLight);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_getcalllog);
			// The checkbox is disabled on creation and again on recycling, so taps never change it
			// and it only shows flagged.
			viewHolder.checkBox.setEnabled(false);
			convertView.setTag(viewHolder);
		} else {
			// This assigns the viewHolder field rather than a local; the binding below reads the
			// holder from the tag in both branches.
			viewHolder = (GetCallLogViewHolder) convertView.getTag();
			viewHolder.checkBox.setEnabled(false);
		}

		GetCallLogViewHolder holder = (GetCallLogViewHolder) convertView.getTag();
		// Only a null name falls back to the number, so an empty name shows as blank.
		if(((CallRecord) items.get(position)).name == null){
			holder.nameView.setText(((CallRecord) items.get(position)).number);
		}
		else{
			holder.nameView.setText(((CallRecord) items.get(position)).name);
		}
		holder.timeView.setText(((CallRecord) items.get(position)).dateText);
		holder.checkBox.setChecked(((CallRecord) items.get(position)).flagged);
		holder.icon.setImageResource(NotificationHelper.pickIcon(iconResIds, position));
		// Tagging the checkbox with the CallRecord lets a click handler find the record from the
		// view.
		holder.checkBox.setTag(items.get(position));
		return convertView;
	}

	GetCallLogViewHolder viewHolder;
	static class GetCallLogViewHolder{
		ImageView icon = null;
		TextView nameView;
		TextView timeView;
		CheckBox checkBox;
	}
}
