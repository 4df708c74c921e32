/*
 * Stand-in for the material widgets library's ButtonFloat (not served by any registry):
 * a round button, "+" unless the layout gives it text, filled with its background colour.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonFloat extends Button {
	public ButtonFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0)
			setText("+");
		setTextColor(Color.WHITE);
		setTextSize(24);
		int color = getBackground() instanceof ColorDrawable
				? ((ColorDrawable) getBackground()).getColor() : Color.parseColor("#1E88E5");
		setBackgroundColor(color);
	}

	@Override
	public void setBackgroundColor(int color) {
		GradientDrawable oval = new GradientDrawable();
		oval.setShape(GradientDrawable.OVAL);
		oval.setColor(color);
		setBackground(oval);
	}

	/**
	 * The round background is the whole effect; no ripple is drawn, so the speed is not kept.
	 */
	public void setRippleSpeed(int speed) {
	}
}
