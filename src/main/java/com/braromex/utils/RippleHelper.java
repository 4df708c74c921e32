/*
 * Sets up a LayoutRipple so its ripple starts from the centre of its first child, in the given
 * color.
 */
package com.braromex.utils;

import android.graphics.Color;
import android.view.View;

import com.gc.materialdesign.views.LayoutRipple;
import com.nineoldandroids.view.ViewHelper;

public class RippleHelper {

	public static void applyRipple(final LayoutRipple layout, final String color) {

		// Posted so it runs after layout, because before then the child's width and height can
		// still be 0. Example: a child at x 16 with width 100 gives an origin x of 66.
		// Color.parseColor throws on a string it cannot parse.
		layout.post(new Runnable() {
			@Override
			public void run() {
				// center the ripple origin on the first child
				View view = layout.getChildAt(0);
				layout.setxRippleOrigin(ViewHelper.getX(view) + view.getWidth() / 2);
				layout.setyRippleOrigin(ViewHelper.getY(view) + view.getHeight() / 2);
				layout.setRippleColor(Color.parseColor(color));
				layout.setRippleSpeed(50);
			}
		});

	}

}
