/*
 * Keeps process-wide state in mutable static fields. When the application starts, it loads four
 * typefaces into those fields.
 */
package com.braromex.utils;

import android.app.Application;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class PaddyApplication extends Application {

	/**
	 * Null until ContactsManager.loadContacts fills it. SmsManager.getSmsInbox checks for null and
	 * loads it on demand.
	 */
	public static ArrayList contactList = null;
	public static String contactNumbers = null;
	public static String blacklistCache=null;
	public static String whitelistCache=null;
	public static List timeRules = null;
	public static Typeface fontLight=null;
	public static Typeface fontBold=null;
	public static Typeface fontRegular=null;
	public static Typeface fontThin=null;
	public static boolean skipNextContactsChange=false;
	public static int notificationPage=-1;
	public static long lastTimestamp=0;
	public static int selectedPosition=-1;



	@Override
	public void onCreate() {
		// Each TypefaceLoader method falls back to Typeface.DEFAULT, so these four fields are
		// non-null once onCreate returns.
		super.onCreate();
		fontLight = TypefaceLoader.loadLightTypeface(getApplicationContext());
		fontRegular = TypefaceLoader.loadRegularTypeface(getApplicationContext());
		fontThin = TypefaceLoader.loadThinTypeface(getApplicationContext());
		fontBold = TypefaceLoader.loadBoldTypeface(getApplicationContext());
	}
}
