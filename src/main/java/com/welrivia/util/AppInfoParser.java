/*
 * Builds an AppInfo from one ad entry in JSON, returning null for a null object.
 */
package com.welrivia.util;

import android.util.Log;

import com.welrivia.model.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoParser {

	public static AppInfo parseAppInfo(JSONObject json) {
		if(json== null) return null;
		AppInfo appInfo = new AppInfo();
		// Fields are read in this order. A missing or mistyped key throws, and the fields after it
		// stay unset in the returned object.
		try {
			appInfo.setPackageName(json.getString("packageName"));
			appInfo.setName(json.getString("name"));
			appInfo.setDescription(json.getString("description"));
			appInfo.setPriority(json.getInt("priority"));
			appInfo.setUrlIcon(json.getString("urlIcon"));
		} catch(JSONException e) {
			Log.d("ERROR","stringToAppInfo");
			e.printStackTrace();
		}
		return appInfo;
	}

}
