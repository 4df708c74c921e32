/*
 * Lets the window draw under a translucent status bar on API 19 and later. It sizes a placeholder
 * view to fill the freed space and paints it in the given color. Below API 19 the placeholder is
 * hidden instead.
 */
package com.braromex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {

	/**
	 * Set by either apply method and cleared when it ends, so no screen is held after it. Only
	 * getStatusBarHeight and getActionBarSize read it, while an apply method runs.
	 */
	private static Activity activity;

	/**
	 * Sizes the placeholder to the status bar height alone.
	 */
	@TargetApi(19)
	public static void applyStatusBarTintCompat(View statusBar, int color,
			Activity activity) {
		StatusBarUtil.activity = activity;
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (statusBar != null) {
				int statusBarHeight = getStatusBarHeight();
				statusBar.getLayoutParams().height = statusBarHeight;
				statusBar.setBackgroundColor(color);
			}
		} else {
			statusBar.setVisibility(View.GONE);
		}
		StatusBarUtil.activity = null;
	}

	/**
	 * Works like applyStatusBarTintCompat, but the placeholder also covers the action bar. For
	 * example, a 63 px status bar plus a 147 px action bar gives a height of 210 px.
	 */
	@TargetApi(19)
	public static void applyStatusBarTint(View statusBar, int color,
			Activity activity) {
		StatusBarUtil.activity = activity;
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (statusBar != null) {
				int statusBarHeight = getStatusBarHeight()
						+ getActionBarSize();
				statusBar.getLayoutParams().height = statusBarHeight;
				statusBar.setBackgroundColor(color);
			}
		} else {
			statusBar.setVisibility(View.GONE);
		}
		StatusBarUtil.activity = null;
	}

	/**
	 * Reads the platform dimension status_bar_height in pixels. It returns 0 when the lookup finds
	 * no resource, which it signals with identifier 0.
	 */
	public static int getStatusBarHeight() {
		int result = 0;
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getActionBarSize() {
		int result = 0;
		// Calculate ActionBar height
		TypedValue tv = new TypedValue();
		// Resolves actionBarSize from the activity theme and converts it to pixels with the
		// current display metrics. It returns 0 if the theme does not define it.
		if (activity.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			result = TypedValue.complexToDimensionPixelSize(tv.data, activity
					.getResources().getDisplayMetrics());
		}
		return result;
	}

}
