/*
 * Draws the view's drawable as a circle that fills the smaller side of the padded area, scaled so
 * the image covers the whole circle and centred, with the overflow cropped. A BitmapDrawable's
 * bitmap is used directly; any other drawable is first rendered into a bitmap the size of the
 * content area.
 */
package com.torbeno.android.hotshop.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image centre-cropped into a circle (the shop avatar).
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// No drawable, or padding that leaves no room, means nothing is drawn.
		if (d == null || w <= 0 || h <= 0) {
			return;
		}
		Bitmap bm;
		if (d instanceof BitmapDrawable) {
			bm = ((BitmapDrawable) d).getBitmap();
		} else {
			// Other drawables are rendered once into a bitmap of the view's size.
			bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// The drawable's own bounds are saved and restored, so drawing it here leaves its
			// bounds as other code set them.
			Rect old = d.copyBounds();
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bm));
			d.setBounds(old);
		}
		if (bm == null) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The larger of the two ratios makes the bitmap cover the circle's square. For example, w
		// = h = 100 gives radius 50, and a 200×100 bitmap gets scale max(0.5, 1) = 1. The
		// translate then shifts it 100 px left of the centre, cropping 50 px from each side.
		float scale = Math.max(2 * radius / bm.getWidth(), 2 * radius / bm.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bm.getWidth() * scale / 2, cy - bm.getHeight() * scale / 2);
		// CLAMP only matters at the edges; the scaled bitmap already covers the circle.
		BitmapShader shader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}
}
