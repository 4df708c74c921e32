package com.braromex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Every loader falls back to Typeface.DEFAULT, so callers never receive null.
 */
public class TypefaceLoader {

	/**
	 * Each call reads the asset again; PaddyApplication calls these once and keeps the results.
	 */
	public static Typeface loadLightTypeface(Context context) {
		Typeface l = null;
		// createFromAsset throws when the asset is missing or unreadable, and the catch turns that
		// into the default font.
		try {
			// load font from assets
			l = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Light.ttf");
			if (l == null) {
				l = Typeface.DEFAULT;
			}
		} catch (Exception e) {
			// use default font if something goes wrong
			l = Typeface.DEFAULT;
		}
		return l;
	}

	public static Typeface loadRegularTypeface(Context context) {
		Typeface l = null;
		try {
			// load font from assets
			l = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Regular.ttf");
			if (l == null) {
				l = Typeface.DEFAULT;
			}
		} catch (Exception e) {
			// use default font if something goes wrong
			l = Typeface.DEFAULT;
		}
		return l;
	}

	public static Typeface loadThinTypeface(Context context) {
		Typeface l = null;
		try {
			// load font from assets
			l = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Thin.ttf");
			if (l == null) {
				l = Typeface.DEFAULT;
			}
		} catch (Exception e) {
			// use default font if something goes wrong
			l = Typeface.DEFAULT;
		}
		return l;
	}

	public static Typeface loadBoldTypeface(Context context) {
		Typeface l = null;
		try {
			// load font from assets
			l = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Bold.ttf");
			Log.d("...............", "getTypefaceRobotoBold");
			if (l == null) {
				l = Typeface.DEFAULT;
			}
		} catch (Exception e) {
			// use default font if something goes wrong
			l = Typeface.DEFAULT;
		}
		return l;
	}

}
