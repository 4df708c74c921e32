/*
 * load shows the placeholder and tags the view with the URL, then decodes a stored copy at once on
 * the calling thread. Otherwise fetch runs on a two-thread pool, writes the download to the file
 * named by MediaUtil and decodes it, and the bitmap is posted back. Saving before decoding lets
 * later loads of the same URL skip the network.
 */
package com.welrivia.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welrivia.util.AdStorage;
import com.welrivia.util.MediaUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images by URL: the copy stored in the app's files when there is one, else the image
 * fetched over HTTP, stored under its file name and then shown.
 */
public class ImageLoader {
	private Context context;
	private Drawable placeholder;
	private ExecutorService executor;
	/**
	 * Bound to the main looper so fetched bitmaps reach the view on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, Drawable placeholder) {
		this.context = context;
		this.placeholder = placeholder;
	}

	public void init() {
		executor = Executors.newFixedThreadPool(2);
	}

	public void load(final String url, final ImageView view) {
		view.setImageDrawable(placeholder);
		view.setTag(url);
		final String fileName = MediaUtil.getFileName(url);
		// Without a file name nothing is stored or fetched, and the placeholder stays.
		if (fileName == null)
			return;
		InputStream stored = AdStorage.openImageStream(context, fileName);
		if (stored != null) {
			view.setImageBitmap(MediaUtil.decodeBitmap(stored));
			return;
		}
		// The pool is made on first need when init was not called.
		if (executor == null)
			init();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, fileName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled view may show another URL by now.
						if (bitmap != null && url.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap fetch(String url, String fileName) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			connection.disconnect();
			return MediaUtil.decodeBitmap(context.openFileInput(fileName));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
