/*
 * Reports network connectivity and checks URL strings.
 */
package com.welrivia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

public class NetworkUtil {
	
	/**
	 * Returns true as soon as any network is CONNECTED. Returns false when the service or the
	 * network list is missing, or when a call throws.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (cm != null) {

				NetworkInfo[] infos = cm.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					}
				}

			}
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static boolean isValidUrl(String urlString) {
		// Null and strings of two characters or fewer are rejected before URLUtil is asked.
		if(urlString!=null && urlString.length()>2)
			return URLUtil.isValidUrl(urlString);
		else
			return false;
	}

}
