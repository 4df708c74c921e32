/*
 * Shows TimeMode entries as list rows, each with a label, a start–end time in HH:MM form, a
 * read-only enabled checkbox and an icon chosen by row position. getView inflates a row only when
 * the ListView offers none to reuse, and keeps the row's child views in a TimeModeViewHolder
 * stored as the row's tag. The backing list is the caller's own ArrayList, so rows follow its
 * contents and order. Because getTimeMode casts each element, that list must hold only TimeMode
 * objects.
 */
package com.braromex.callblocker.adapter;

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
import com.braromex.callblocker.model.TimeMode;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.util.ArrayList;

public class TimeModeAdapter extends ArrayAdapter{
	private LayoutInflater inflater;
	private ArrayList items = new ArrayList();
	private int layoutId;
	private Context context;
	/**
	 * Seven icon drawables; NotificationHelper.pickIcon chooses one of them from the row position.
	 */
	int[] iconIds = {R.drawable.ic_timemode_blue, R.drawable.ic_timemode_brown, R.drawable.ic_timemode_green, R.drawable.ic_timemode_green_500, R.drawable.ic_timemode_orange, R.drawable.ic_timemode_purple, R.drawable.ic_timemode_red};
	CallBlockDatabase helper ;
	public TimeModeAdapter(Context context, int resource, ArrayList list) {
		super(context, resource, list);
		this.context = context;
		helper = new CallBlockDatabase(this.context);
		inflater = LayoutInflater.from(context);
		this.items = list;
		this.layoutId = resource;
	}
	
	public TimeMode getTimeMode(int i){
		return (TimeMode) this.items.get(i);
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int i) {
		return getTimeMode(i);
	}

	@Override
	public View getView(int i, View view, ViewGroup group) {
		TimeModeViewHolder holder;
		if(view == null){
			holder = new TimeModeViewHolder();
			view = inflater.inflate(layoutId, null );
			holder.label = (TextView) view.findViewById(R.id.text_label_timemode);
			holder.timeText = (TextView) view.findViewById(R.id.text_timeset_timemode);
			holder.label.setTypeface(PaddyApplication.fontLight);
			holder.timeText.setTypeface(PaddyApplication.fontLight);
			holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox_enable_timemode);
			// The checkbox only mirrors TimeMode.isEnabled, and disabling it keeps taps on the row
			// from toggling it.
			holder.checkBox.setEnabled(false);
			holder.layout = (RelativeLayout) view.findViewById(R.id.layout_item_timemode);
			holder.icon = (ImageView)view.findViewById(R.id.ic_time_mode);
			view.setTag(holder);
		} else
			holder = (TimeModeViewHolder) view.getTag();
		TimeMode timeMode = getTimeMode(i);
		holder.label.setText("" + timeMode.getLabel());
		// Minutes are split into zero-padded hours and minutes: startMinutes 545 gives 545/60 = 9,
		// shown as "09", and 545%60 = 5, shown as "05".
		String hours = timeMode.getStartMinutes()/60 < 10 ? "0" + timeMode.getStartMinutes()/60 : "" + timeMode.getStartMinutes()/60;
		String endhours = timeMode.getEndMinutes()/60 < 10 ? "0" + timeMode.getEndMinutes()/60 : "" + timeMode.getEndMinutes()/60;
		String minutes= timeMode.getStartMinutes()%60 < 10 ? "0" + timeMode.getStartMinutes()%60 : "" + timeMode.getStartMinutes()%60;
		String endminutes= timeMode.getEndMinutes()%60 < 10 ? "0" + timeMode.getEndMinutes()%60 : "" + timeMode.getEndMinutes()%60;
		// With endMinutes 1030 (17 hours, 10 minutes) this gives "09:05 - 17:10".
		String time = hours + ":" + minutes + " - " + endhours + ":" + endminutes;
		holder.timeText.setText(time);
		holder.checkBox.setChecked(timeMode.isEnabled());
		holder.icon.setImageResource(NotificationHelper.pickIcon(iconIds, i));
		return view;
	}
	
	/**
	 * Holds the child views found once at inflation, so a reused row skips the findViewById
	 * lookups.
	 */
	class TimeModeViewHolder{
		TextView label;
		TextView timeText;
		RelativeLayout layout;
		CheckBox checkBox;
		ImageView icon;
	}

}
