/*
 * Stand-in for the time picker library's RadialPickerLayout (its published build is the
 * maker's): the picker view that TimePickerDialog shows and hands to its callback.
 */
package com.braromex.datetimelibs.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

	public RadialPickerLayout(Context context) {
		super(context);
	}
}
