/*
 * Turns bundled Roboto font resources into Typefaces. Each getter copies its raw resource into
 * AdStorage's font directory via saveStreamToFile, then loads the Typeface from that file. The
 * copy is redone on every call.
 */
package com.welrivia.util;

import android.app.Activity;
import android.graphics.Typeface;

import com.braromex.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FontLoader {
	
	/**
	 * Copies the stream into name under the font directory, overwriting existing content, and
	 * closes both streams once the copy finishes. The File is returned even if the copy failed, so
	 * the caller may get a partial or empty file.
	 */
	public static File saveStreamToFile(InputStream iS, String name) {
		File file = new File(AdStorage.getFontDirectory() + "/" + name);
		try {
			if (!file.exists())
				file.createNewFile();

			OutputStream out = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			int len;
			while ((len = iS.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			iS.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;

	}
	
	public static Typeface getRobotoItalic(Activity activity) {
		Typeface typeface = Typeface.createFromFile(saveStreamToFile(
				activity.getResources().openRawResource(R.raw.roboto_italic),
				"ROBOTO_ITALIC.TTF"));
		// Falls back to the system default when no Typeface was built.
		if (typeface == null)
			typeface = Typeface.DEFAULT;
		return typeface;
	}
	
	public static Typeface getRobotoMedium(Activity activity) {
		Typeface typeface = Typeface.createFromFile(saveStreamToFile(
				activity.getResources().openRawResource(R.raw.roboto_medium),
				"ROBOTO_MEDIUM.TTF"));
		if (typeface == null)
			typeface = Typeface.DEFAULT;
		return typeface;
	}
	
	public static Typeface getRobotoRegular(Activity activity){
		Typeface typeface = Typeface.createFromFile(saveStreamToFile(
				activity.getResources().openRawResource(R.raw.roboto_regular),
				"ROBOTO_REGULAR.TTF"));
		if (typeface == null)
			typeface = Typeface.DEFAULT;
		return typeface;
	}
	
	public static Typeface getRobotoLight(Activity activity){
		// Unlike the other getters, returns createFromFile's result with no default fallback.
		return Typeface.createFromFile(saveStreamToFile(
				activity.getResources().openRawResource(R.raw.roboto_light),
				"ROBOTO_LIGHT.TTF"));
	}

}
