/*
 * Plays an animated GIF by redrawing itself. setInputStream decodes the movie, and each onDraw
 * picks the frame for the time elapsed since the first draw. It then invalidates to schedule the
 * next frame.
 */
package com.welrivia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

public class ImageGifView extends View {

	private Movie movie;
	private Canvas canvas;
	/**
	 * Zero until the first onDraw, which sets it to the current uptime.
	 */
	private long startTime;

	public ImageGifView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		canvas.drawColor(Color.TRANSPARENT);
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		// A single-frame GIF reports a duration of 0 and stays on its one frame.
		int relTime = duration == 0 ? 0 : (int) ((now - startTime) % duration);
		// Example: with a duration of 1000 ms, 2500 ms after the first draw the movie plays at 500
		// ms.
		movie.setTime(relTime);
		int x = 10;
		int y = 10;
		movie.draw(canvas, x, y);
		this.invalidate();
	}

	@SuppressLint("WrongCall")
	public void setInputStream(InputStream is) {
		movie = Movie.decodeStream(is);
		super.onDraw(canvas);
	}
}
