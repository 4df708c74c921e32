/*
 * Stand-in for the time picker library's TimePickerDialog (its published build is the maker's),
 * keeping the obfuscated names its callers use: a(...) creates it at a time, a(boolean) picks
 * the dark theme, a(OnCancelListener) sets the cancel listener; c is the time-set callback.
 */
package com.braromex.datetimelibs.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimePickerDialog extends DialogFragment {

	public interface c {
		void a(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private c callback;
	private int hourOfDay;
	private int minute;
	private boolean is24HourMode;
	private boolean dark;
	private DialogInterface.OnCancelListener cancelListener;

	public static TimePickerDialog a(c callback, int hourOfDay, int minute, boolean is24HourMode) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.callback = callback;
		dialog.hourOfDay = hourOfDay;
		dialog.minute = minute;
		dialog.is24HourMode = is24HourMode;
		return dialog;
	}

	public void a(boolean dark) {
		this.dark = dark;
	}

	public void a(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}

	/**
	 * The stub wraps the platform TimePicker in an AlertDialog, whereas the library draws its own
	 * radial clock. Hour, minute and mode are kept only in fields, not in arguments or saved
	 * state, and the callback fires only on OK.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
		picker.setIs24HourView(is24HourMode);
		picker.setCurrentHour(hourOfDay);
		picker.setCurrentMinute(minute);
		return new AlertDialog.Builder(getActivity(), dark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
				: AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.a(picker, picker.getCurrentHour(), picker.getCurrentMinute());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null)
			cancelListener.onCancel(dialog);
	}
}
