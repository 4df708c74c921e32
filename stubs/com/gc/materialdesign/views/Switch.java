/*
 * Stand-in for the material widgets library's Switch (not served by any registry): an on/off
 * control drawn as a track and thumb; a tap flips it and tells the listener.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Switch extends View {

	public interface OnCheckListener {
		void onCheck(boolean check);
	}

	private boolean check;
	private int onColor = Color.parseColor("#4CAF50");
	private OnCheckListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChecked(boolean check) {
		this.check = check;
		invalidate();
	}

	public boolean isCheck() {
		return check;
	}

	public void setOncheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * The colour of the track while on; the view itself keeps no background.
	 */
	@Override
	public void setBackgroundColor(int color) {
		onColor = color;
		invalidate();
	}

	@Override
	public boolean performClick() {
		setChecked(!check);
		if (listener != null)
			listener.onCheck(check);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(check ? onColor : Color.LTGRAY);
		canvas.drawRoundRect(0, h / 4, w, h * 3 / 4, h / 4, h / 4, paint);
		paint.setColor(check ? onColor : Color.GRAY);
		canvas.drawCircle(check ? w - h / 2 : h / 2, h / 2, h / 2, paint);
	}
}
