/*
 * Helpers that classify, name and decode media.
 */
package com.welrivia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.welrivia.media.MimeType;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class MediaUtil {

	/**
	 * The type comes from the URL's extension. NONE is kept when the lookup throws.
	 */
	public static MimeType getMimeType(String url) {
		MimeType result = MimeType.NONE;
		try {
			result = MimeType.fromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		} catch (Exception ex) {
		}

		return result;
	}

	public static Bitmap decodeBitmap(InputStream is) {
		return BitmapFactory.decodeStream(new BufferedInputStream(is));
	}
	
	/**
	 * Returns null for an invalid URL, otherwise a file name guessed from the URL. UpdateView uses
	 * this name to find the stored copy of an icon.
	 */
	public static String getFileName(String urlString){
		return URLUtil.isValidUrl(urlString) ? URLUtil.guessFileName(urlString, null, null):null;
	}

}
