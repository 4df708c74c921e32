/*
 * Finds the locally stored ads and the files they point at. getAdsList turns the JSON under the
 * "list_ads" preference into AppInfo objects, drops apps already on the device and sorts the rest
 * by priority. The directory helpers pick a "CTool" folder on external storage when it is mounted
 * and the data directory otherwise. The open*Stream methods read files by name from there or from
 * the app's private files, and openImageStream chains them, trying the external copy first. Every
 * opener returns null rather than throwing when a file is missing.
 */
package com.welrivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welrivia.media.MimeType;
import com.welrivia.model.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStorage {

	/**
	 * Returns up to size apps, highest priority first. The JSON object is keyed "0", "1", "2" and
	 * so on, and size is first capped at the number of keys.
	 */
	public static List getAdsList(Context context, int size) {
		List result = new ArrayList();
		try {
			// Read list AppInfo;
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(context);
			String adsJson = preference.getString("list_ads", null);
			if (adsJson != null) {
				try {
					JSONObject json = new JSONObject(adsJson);
					if (json.length() < size) {
						size = json.length();
					}
					int i = 0, index = 0;
					// i counts apps kept and index counts keys read, so installed apps are skipped
					// without using up a slot. Example: size 2, key "0" installed, keys "1" and
					// "2" not; index reaches 3 and i reaches 2. If the keys run out first,
					// getJSONObject throws, and the apps kept so far are still sorted and
					// returned.
					while (i < size) {
						AppInfo app = AppInfoParser.parseAppInfo(json
								.getJSONObject(String.valueOf(index)));
						if (!DeviceInfo.isPackageInstalled(
								app.getPackageName(), context)) {
							i++;
							result.add(app);
						}
						index++;
					}

				} catch (JSONException ex) {
					Log.d("ERROR", "getListAdvertApp");
					ex.printStackTrace();
				}
			}
			// Sort AppInfo by priority, highest first
			Collections.sort(result, new AppInfoComparator());
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * Uses mkdirs because both CTool and Font may be missing. Without external storage it returns
	 * the data directory, which is neither created nor checked.
	 */
	public static String getFontDirectory() {
		File file = null;
		if (isExternalStorageMounted()) {
			file = new File(getExternalStoragePath() + "/CTool/Font/");
			if (!file.exists())
				file.mkdirs();
		} else {
			file = Environment.getDataDirectory();
		}
		return file.getAbsolutePath();
	}

	public static String getAppDirectory() {
		File file = null;
		if (isExternalStorageMounted()) {
			file = new File(getExternalStoragePath() + "/CTool/");
			if (!file.exists())
				file.mkdir();
		} else {
			file = Environment.getDataDirectory();
		}
		return file.getAbsolutePath();
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * If there is data inside '/CTool/' on external storage return stream of that file.
	 * */
	public static InputStream openExternalImageStream(String fileName) {
		String id = "loadImageExternal";
		InputStream result = null;
		// The name is taken relative to getAppDirectory, so when external storage is not mounted
		// the path lies under the data directory.
		String filePath = getAppDirectory() + "/" + fileName;
		File file = new File(filePath);
		try {
			result = new FileInputStream(file);
		} catch (FileNotFoundException fEX) {
			Log.d("ERROR", id);
			fEX.printStackTrace();
		}
		return result;
	}

	public static InputStream openExternalFileStream(String fileName) {
		String filePath = getAppDirectory() + "/" + fileName;
		File file = new File(filePath);

		InputStream result = null;
		try {
			result = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Opens the file with that name in the app's private files directory.
	 * */
	public static InputStream openInternalImageStream(Context context,
			String fileName) {
		File file = context.getFileStreamPath(fileName);
		InputStream result = null;
		try {
			result = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static InputStream openInternalFileStream(Context context,
			String fileName) {
		File file = context.getFileStreamPath(fileName);
		InputStream result = null;
		try {
			result = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else {
			// Read-only or unavailable: we cannot write to the media
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * For GIF, PNG or JPEG names, the external copy is tried before the internal one, and the
	 * first stream that opens is returned. Any other type, or no file found, gives null.
	 */
	public static InputStream openImageStream(Context context, String fileName) {
		InputStream result = null;
		MimeType mimeType = MediaUtil.getMimeType(fileName);

		// GIF names go through the file openers and PNG or JPEG names through the image openers.
		// Both pairs build the same paths, so only the type test decides whether anything is
		// opened at all.
		if (mimeType == MimeType.GIF) {
			result = AdStorage.openExternalFileStream(fileName);
			if (result == null)
				result = AdStorage.openInternalFileStream(context, fileName);
		}
		if (mimeType == MimeType.PNG || mimeType == MimeType.JPEG) {
			result = AdStorage.openExternalImageStream(fileName);
			if (result == null)
				result = AdStorage.openInternalImageStream(context, fileName);
		}

		return result;
	}
}
