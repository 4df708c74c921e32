package com.welrivia.views;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * The static activity is set by the apply methods, so the height getters need one of them to have
 * been called first.
 */
public class StatusBarHelper {
	private static Activity activity;

	/**
	 * Returns 0 when the theme does not resolve actionBarSize.
	 */
	public static int getActionBarHeight() {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize,
				tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					activity.getResources().getDisplayMetrics());
		return actionBarHeight;
	}

	/**
	 * On API 19 and later, the status bar is made translucent. The background view is sized to the
	 * status bar height and the header to the action bar height, and both are colored. This step
	 * is skipped if either view is null. Below 19, the background is hidden and only the header is
	 * sized, so both views must be non-null there.
	 */
	public static void applyStatusBarLayout(View mStatusBarBackground,
			RelativeLayout mHeaderLayout, int colorS, int colorH,
			Activity active) {
		// Stored before any height lookup, because both getters read it.
		activity = active;
		// Check if the Android's version is bigger than KitKat
		if (Build.VERSION.SDK_INT >= 19) {
			// set the windows that Status Bar will be translucent
			active.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			if (mStatusBarBackground != null && mHeaderLayout != null) {
				int actionBarHeight = getActionBarHeight();
				int statusBarHeight = getStatusBarHeight();

				mStatusBarBackground.getLayoutParams().height = statusBarHeight; // set
																					// the
																					// height
																					// by
																					// the
																					// Status
																					// Bar
																					// height
				mHeaderLayout.getLayoutParams().height = actionBarHeight; // set
																			// the
																			// height
																			// relative
																			// to
																			// Action
																			// Bar

				// set color of header and status bar
				mHeaderLayout.setBackgroundColor(colorH);
				mStatusBarBackground.setBackgroundColor(colorS);
			}
		} else {
			mStatusBarBackground.setVisibility(View.GONE); // just hide the
															// Status Bar
			// set the header's height relative to Action Bar widths, if you
			// have a custon header layout, on user.
			int actionBarHeight = getActionBarHeight();
			mHeaderLayout.getLayoutParams().height = actionBarHeight;
		}
	}
	
	/**
	 * Header-only variant of applyStatusBarLayout. Below API 19, mHeaderLayout must be non-null.
	 */
	public static void applyStatusBarColor(RelativeLayout mHeaderLayout, int colorH, Activity active) {
		activity = active;
		// Check if the Android's version is bigger than KitKat
		if (Build.VERSION.SDK_INT >= 19) {
			// set the windows that Status Bar will be translucent
			active.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			if (mHeaderLayout != null) {
				int actionBarHeight = getActionBarHeight();
				mHeaderLayout.getLayoutParams().height = actionBarHeight; // set
																			// the
																			// height
																			// relative
																			// to
																			// Action
																			// Bar

				// set color of header
				mHeaderLayout.setBackgroundColor(colorH);
			}
		} else {
			// set the header's height relative to Action Bar widths, if you
			// have a custon header layout, on user.
			int actionBarHeight = getActionBarHeight();
			mHeaderLayout.getLayoutParams().height = actionBarHeight;
		}
	}

	/**
	 * Get the exactly height of the unique Status Bar device.
	 * */
	public static int getStatusBarHeight() {
		// Returns 0 when the platform "status_bar_height" dimen is not found.
		int height = 0;
		// get the Status Bar identifier the OS
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0)
			height = activity.getResources().getDimensionPixelSize(resourceId); // gets
																				// the
																				// height
																				// of
																				// Status
																				// Bar.
		return height;
	}
}
