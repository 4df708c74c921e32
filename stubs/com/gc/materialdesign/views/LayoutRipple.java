/*
 * Stand-in for the material widgets library's LayoutRipple (not served by any registry):
 * a RelativeLayout that draws a ripple circle from its origin, in its colour, while pressed.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {
	private float xRippleOrigin;
	private float yRippleOrigin;
	private int rippleSpeed = 10;
	private float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
		paint.setColor(0x1A333333);
	}

	public void setxRippleOrigin(float x) {
		xRippleOrigin = x;
	}

	public void setyRippleOrigin(float y) {
		yRippleOrigin = y;
	}

	public void setRippleColor(int color) {
		paint.setColor(color);
	}

	public void setRippleSpeed(int speed) {
		rippleSpeed = speed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			radius = 1;
		invalidate();
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isPressed() && radius < Math.max(getWidth(), getHeight())) {
			canvas.drawCircle(xRippleOrigin, yRippleOrigin, radius, paint);
			radius += rippleSpeed;
			invalidate();
		}
	}
}
