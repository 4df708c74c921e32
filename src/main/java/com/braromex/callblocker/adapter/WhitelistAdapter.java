/*
 * Shows WhitelistEntry objects as list rows with a name line, a number line and an icon chosen by
 * position. getView reuses recycled rows through a WhitelistViewHolder stored as the view tag, and
 * inflates and looks up child views only for new rows. The list passed in is kept as it is, so
 * getCount and getItem read the caller's ArrayList directly. Every element of that list must be a
 * WhitelistEntry.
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
import com.braromex.callblocker.model.WhitelistEntry;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class WhitelistAdapter extends ArrayAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private int layoutId;
	private ArrayList items = new ArrayList();
	/**
	 * Three icon drawables; NotificationHelper.pickIcon picks one of them from the row position.
	 */
	int[] iconIds = {R.drawable.ic_whitelist_1, R.drawable.ic_whitelist_2, R.drawable.ic_whitelist_3};
	public WhitelistAdapter(Context context, int layout, ArrayList list){
		super(context, layout, list);
		inflater = LayoutInflater.from(context);
		this.layoutId = layout;
		this.context = context;
		this.items = list;
	}
	
	public WhitelistEntry getWhitelistEntry(int postition){
		return (WhitelistEntry) this.items.get(postition);
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getWhitelistEntry(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		WhitelistViewHolder holder;
		if(view == null){
			holder = new WhitelistViewHolder();
			// Inflating without a parent view is what the InflateParams suppression on the class
			// covers.
			view = inflater.inflate(layoutId, null);
			holder.layout = (RelativeLayout)view.findViewById(R.id.layout_item_whitelist);
			holder.icon = (ImageView)view.findViewById(R.id.icon_contact_whitelist);
			holder.name = (TextView)view.findViewById(R.id.text_name_contact_whitelist);
			holder.phone = (TextView)view.findViewById(R.id.text_phone_number_whitelist);
			holder.name.setTypeface(PaddyApplication.fontLight);
			holder.phone.setTypeface(PaddyApplication.fontLight);
			view.setTag(holder);
		}else
			holder = (WhitelistViewHolder)view.getTag();
		WhitelistEntry entry = getWhitelistEntry(position);
		// Fall back to the number when the entry has no name
		if(entry.getName() == null || entry.getName().equals(""))
			holder.name.setText(entry.getNumber() + "");
		else
			holder.name.setText(entry.getName() + "");
		// The number line is always filled, so an entry without a name shows its number on both
		// lines.
		holder.phone.setText(entry.getNumber() + "");
		holder.icon.setImageResource(NotificationHelper.pickIcon(iconIds, position));
		return view;
	}

	/**
	 * Caches the row's child views so that a reused row is rebound without new lookups.
	 */
	private class WhitelistViewHolder{
		TextView name;
		TextView phone;
		RelativeLayout layout;
		ImageView icon;
	}
}
