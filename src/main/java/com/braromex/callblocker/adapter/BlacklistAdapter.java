/*
 * Binds WhitelistEntry objects to list rows, reusing a BlacklistViewHolder kept in each recycled
 * row's tag. getView hands off to buildView, which reads each entry through getItemAt, so every
 * count and row comes straight from the list given to the constructor. Each row shows the name, or
 * the number when the name is missing, then the number again. A blocking label and a checkbox both
 * follow isEnabled, and the icon comes from NotificationHelper.pickIcon using iconResIds and the
 * row position.
 */
package com.braromex.callblocker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.model.WhitelistEntry;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BlacklistAdapter extends ArrayAdapter{
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	private CallBlockDatabase helper;

	/**
	 * Icon choices passed with the row position to NotificationHelper.pickIcon in buildView.
	 */
	int[] iconResIds = {
			 R.drawable.ic_blacklist_1,
			 R.drawable.ic_blacklist_2,
			 R.drawable.ic_blacklist_3
	};
	private int layoutRes;

	public BlacklistAdapter(Context context, int layoutRes, ArrayList items)
	{
		super(context, layoutRes, items);   
		this.helper = new CallBlockDatabase(context);
		this.items = new ArrayList();
		inflater = null;
		inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.context = context;
		// The field ends up holding the caller's list itself, the same one passed to super, so
		// changes the caller makes to it show up in getCount and buildView.
		this.items = items;
	}   

	public View buildView(int position, View view, ViewGroup parent)
	{
		BlacklistViewHolder viewHolder;
		// A null view means there is no row to recycle, so the layout is inflated, its child views
		// are looked up once, and they are cached in a new holder stored as the view's tag;
		// otherwise the cached holder is read back from the tag.
		if(view == null)
		{
			viewHolder = new BlacklistViewHolder();
			view = inflater.inflate(layoutRes, null);
			viewHolder.layout = ((RelativeLayout)view.findViewById(R.id.layout_item_blacklist));
			viewHolder.icon = ((ImageView)view.findViewById(R.id.icon_contact_blacklist));
			viewHolder.nameView = ((TextView)view.findViewById(R.id.text_name_contact_blacklist));
			viewHolder.phoneView = ((TextView)view.findViewById(R.id.text_phone_number_blacklist));
			viewHolder.checkBox = ((CheckBox)view.findViewById(R.id.checkbox_contact_blacklist));
			viewHolder.nameView.setTypeface(PaddyApplication.fontLight);
			viewHolder.phoneView.setTypeface(PaddyApplication.fontLight);
			viewHolder.blockingLabel = (TextView)view.findViewById(R.id.tvCheckBlocking);
			viewHolder.blockingLabel.setTypeface(PaddyApplication.fontLight);

			view.setTag(viewHolder);
		}
		else{

			viewHolder = (BlacklistViewHolder)view.getTag();

		}

		WhitelistEntry item = (WhitelistEntry) getItemAt(position);
		viewHolder.icon.setImageResource(NotificationHelper.pickIcon(iconResIds, position));
		// A null or empty name falls back to the number, so a nameless entry shows its number on
		// both text lines.
		if(item.getName()==null || item.getName().equals(""))
			viewHolder.nameView.setText(""+item.getNumber());
		else
			viewHolder.nameView.setText(""+item.getName());
		// Both branches are needed because a recycled row keeps the visibility set for whatever
		// entry it showed before; INVISIBLE keeps the label's space in the layout.
		if(item.isEnabled()){
			viewHolder.blockingLabel.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.blockingLabel.setVisibility(View.INVISIBLE);
		}
		// Concatenating with "" turns a null number into the text "null" rather than throwing.
		viewHolder.phoneView.setText(""+item.getNumber());

		BlacklistViewHolder holder = (BlacklistViewHolder)view.getTag();
		// The checkbox is tagged with the row's holder, not with the entry, so a listener reaches
		// the row's views rather than the WhitelistEntry.
		holder.checkBox.setTag(viewHolder);
		holder.checkBox.setChecked(((WhitelistEntry) items.get(position)).isEnabled());

		return view;
	}

	public WhitelistEntry getItemAt(int position)
	{
		return (WhitelistEntry) items.get(position);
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
	private class BlacklistViewHolder
	{
		RelativeLayout layout;
		ImageView icon;
		TextView nameView;
		TextView phoneView;
		CheckBox checkBox;
		TextView blockingLabel;
		BlacklistViewHolder() {}
	}	
}
