/*
 * Switches the app's UI language: saveLanguage stores a language code in shared preferences, and
 * applySavedLocale reads it back and pushes it into the Resources configuration when it differs
 * from the current locale. The two arrays run in parallel, so languageNames[i] is the label for
 * languageCodes[i]. Every method catches its own exceptions and falls back to null or "".
 */
package com.braromex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageHelper {
	public static String[] languageNames = {"Tiếng Việt","English","Français(French)","中文(Chinese)", "हिन्दी(Hindi)", "Español(Spanish)","日本語(Japanese)","한국의(Korean)"};
	public static String[] languageCodes = {"vi","en", "fr","zh","hi","es","ja","ko"};
	/**
	 * Returns the updated Configuration only when a saved code differs from the current one; it
	 * returns null when nothing is saved, when the language already matches, or when any exception
	 * occurs.
	 */
	@SuppressLint("NewApi")
	public static Configuration applySavedLocale(Context context) {
		try {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			SharedPreferences prefs = context.getSharedPreferences("LANGUAGE_CURRENT", 0);
			String languageToLoad = prefs.getString("LANGUAGE_CURRENT", null);
			// When nothing is saved, equals(null) is false, so control enters here and the null
			// check below returns without any change.
			if (!getLanguageCode(context).equals(languageToLoad)) {
				if (languageToLoad == null)
					return null;
				// API 17 and later use setLocale; older versions assign the public locale field
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				    config.setLocale(new Locale(languageToLoad));
				} else {
				    config.locale = new Locale(languageToLoad);
				}
				resources.updateConfiguration(config, dm);
				return config;
			}
		} catch (Exception e) {
		}
		return null;
	}

	@SuppressLint("NewApi")
	public static void saveLanguage(Context context, String key) {
		try {
			SharedPreferences prefs = context.getSharedPreferences("LANGUAGE_CURRENT", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("LANGUAGE_CURRENT", key);
			// commit writes synchronously, so applySavedLocale called right after sees the new
			// code.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getLanguageCode(Context context) {
		try {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			// Returns just the language part of the current locale, such as "en", which is the
			// form stored by saveLanguage.
			return config.locale.getLanguage();
		} catch (Exception e) {
		}
		return "";
	}

	public static String getLanguageName(Context context) {
		try {
			Resources resources = context.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			// Gives the language name in the device's default locale, not always in the language
			// itself.
			return config.locale.getDisplayLanguage();
		} catch (Exception e) {
		}
		return "";
	}

}
