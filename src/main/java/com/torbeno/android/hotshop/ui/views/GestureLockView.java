package com.torbeno.android.hotshop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The screen lock's 3×3 gesture pad. The key of a gesture is the sequence of points passed, each
 * numbered 1 to 9 row by row (e.g. "1478"); a point counts once.
 */
public class GestureLockView extends View {

	public interface OnGestureListener {
		void onGesture(String key);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final StringBuilder mKey = new StringBuilder();
	private OnGestureListener mListener;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(6);
	}

	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mKey.setLength(0);
			// then takes the point under the finger, as a move does
		case MotionEvent.ACTION_MOVE:
			int col = (int) (event.getX() * 3 / getWidth());
			int row = (int) (event.getY() * 3 / getHeight());
			// Only the inner part of a cell counts, so passing near a point does not take it.
			float dx = event.getX() - cx(col), dy = event.getY() - cy(row);
			String point = String.valueOf(row * 3 + col + 1);
			if (col >= 0 && col < 3 && row >= 0 && row < 3 && dx * dx + dy * dy < radius() * radius()
					&& mKey.indexOf(point) < 0) {
				mKey.append(point);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mKey.length() > 0 && mListener != null) {
				mListener.onGesture(mKey.toString());
			}
			mKey.setLength(0);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 9; i++) {
			boolean on = mKey.indexOf(String.valueOf(i + 1)) >= 0;
			mPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setColor(on ? Color.rgb(0xFF, 0x66, 0x00) : Color.GRAY);
			canvas.drawCircle(cx(i % 3), cy(i / 3), radius(), mPaint);
		}
		for (int i = 1; i < mKey.length(); i++) {
			int a = mKey.charAt(i - 1) - '1', b = mKey.charAt(i) - '1';
			canvas.drawLine(cx(a % 3), cy(a / 3), cx(b % 3), cy(b / 3), mPaint);
		}
	}

	private float cx(int col) {
		return getWidth() * (col * 2 + 1) / 6f;
	}

	private float cy(int row) {
		return getHeight() * (row * 2 + 1) / 6f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 9f;
	}
}
