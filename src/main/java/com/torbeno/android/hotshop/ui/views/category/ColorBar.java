package com.torbeno.android.hotshop.ui.views.category;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar under the selected category tab: one colour, a height in px.
 */
public class ColorBar {

	private final Paint mPaint = new Paint();
	private final int mHeight;

	public ColorBar(Context context, int color, int height) {
		mPaint.setColor(color);
		mHeight = height;
	}

	/** Fills the bar from left to right, resting on bottom. */
	void draw(Canvas canvas, int left, int right, int bottom) {
		canvas.drawRect(left, bottom - mHeight, right, bottom, mPaint);
	}
}
