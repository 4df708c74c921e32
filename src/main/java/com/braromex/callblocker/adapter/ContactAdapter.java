/*
 * Binds ContactItem objects to contact rows and gives a fast-scroll section index by first letter.
 * The constructor maps each uppercased initial to the first position where it appears, then sorts
 * the initials into sectionLabels. getSections returns those labels, and getPositionForSection
 * maps a label back to its position through the map. Rows show the name (or the number when the
 * name is empty), then the number, an icon from pickIcon and a disabled checkbox mirroring
 * checked. Recycled rows reuse a ContactViewHolder from the view's tag.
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
import com.braromex.callblocker.model.ContactItem;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class ContactAdapter extends ArrayAdapter implements android.widget.SectionIndexer{
	private ArrayList items;
	private LayoutInflater inflater;
	private Context context;
	HashMap sectionIndex;
	String[] sectionLabels;
	int[] iconResIds = {
			 R.drawable.ic_contact_blue,
			 R.drawable.ic_contact_brown,
			 R.drawable.ic_contact_green,
			 R.drawable.ic_contact_green_500,
			 R.drawable.ic_contact_orange,
			 R.drawable.ic_contact_purple,
			 R.drawable.ic_contact_red
	};

	public ContactAdapter(Context context, ArrayList items)
	{
		super(context, R.layout.paddy_item_listview_contact, items);   
		this.items = new ArrayList();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;

		// first position of each initial letter, used as section index
		sectionIndex = new HashMap();
		// Example: names "bob", "Ann", "Ben", "" give a map of B to 0 and A to 1, the empty name
		// is skipped, and sectionLabels becomes A, B.
		int size = this.items.size();

		for(int i = 0; i < size; i++){
		   String name = ((ContactItem) this.items.get(i)).name;
		   // Names must be non-null here, and an empty name adds no section.
		   if(name.isEmpty()) continue;
		   // toUpperCase uses the default locale, so "b" and "B" fall into one section.
		   String ch = name.substring(0, 1).toUpperCase();
		   // Only the first occurrence of each letter is kept, whatever the list order, so a
		   // section points at the start of its letter's run only when the list is sorted by name.
		   if(!sectionIndex.containsKey(ch)){
		     sectionIndex.put(ch, i);
		   }
		}
		Set sectionLetters = sectionIndex.keySet();
		ArrayList sectionList = new ArrayList(sectionLetters);
		// Collections.sort orders the letters by String natural order, that is by UTF-16 code
		// unit, not by locale collation.
		Collections.sort(sectionList);
		sectionLabels = new String[sectionList.size()];
		sectionList.toArray(sectionLabels);
	}   

	public View buildView(int position, View view, ViewGroup parent)
	{
		ContactViewHolder viewHolder = new ContactViewHolder();
		if(view == null)
		{
			viewHolder = new ContactViewHolder();
			view = inflater.inflate(R.layout.paddy_item_listview_contact, null);
			viewHolder.layout = ((RelativeLayout)view.findViewById(R.id.layout_item_blacklist));
			viewHolder.icon = ((ImageView)view.findViewById(R.id.icon_contact));
			viewHolder.nameView = ((TextView)view.findViewById(R.id.text_name_contact_blacklist));
			viewHolder.phoneView = ((TextView)view.findViewById(R.id.text_phone_number_blacklist));
			viewHolder.checkBox = ((CheckBox)view.findViewById(R.id.checkbox_contact_blacklist));
			viewHolder.nameView.setTypeface(PaddyApplication.fontLight);
			viewHolder.phoneView.setTypeface(PaddyApplication.fontLight);

			view.setTag(viewHolder);
		}
		else{

			viewHolder = (ContactViewHolder)view.getTag();

		}

		// Disabled on every bind so the user cannot toggle it; the box only displays item.checked.
		viewHolder.checkBox.setEnabled(false);
		ContactItem item = (ContactItem) getItemAt(position);
		if(item.name.equals("")){
			viewHolder.nameView.setText(""+item.number);
		}
		else
			viewHolder.nameView.setText(""+item.name);
		viewHolder.icon.setImageResource(NotificationHelper.pickIcon(iconResIds, position));
		viewHolder.phoneView.setText(""+item.number);
		viewHolder.checkBox.setChecked(item.checked);
		// The checkbox tag is the ContactItem itself, so a listener can reach the item from the
		// view.
		viewHolder.checkBox.setTag(item);
		return view;
	}

	public ContactItem getItemAt(int position)
	{
		return (ContactItem) items.get(position);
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
	/*Section index*/
	@Override public int getPositionForSection(int section) {
	  // section indexes sectionLabels, so it must run from 0 to its length minus one; every label
	  // is a key of sectionIndex, so the map lookup always finds a position.
	  return (Integer) sectionIndex.get(sectionLabels[section]);
	}
	
	@Override public int getSectionForPosition(int position) {
	  return 0;
	}
	
	@Override public Object[] getSections() {
	  return sectionLabels;
	}
	
	// Row ids are simply the positions.
	@Override public long getItemId(int position) {
	  return position;
	}
	
	class ContactViewHolder
	{
		RelativeLayout layout;
		ImageView icon;
		TextView nameView;
		TextView phoneView;
		CheckBox checkBox;
	}	

}
