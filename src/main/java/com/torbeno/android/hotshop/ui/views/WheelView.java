/*
 * Keeps the selected index in mCurrent and a pixel drag offset in mOffset. onDraw places each row
 * relative to both, onTouchEvent changes them, and setCurrentItem is the single place the index
 * changes and listeners are told. The adapter supplies item count and text; cyclic mode wraps
 * indexes instead of stopping at the ends.
 */
package com.torbeno.android.hotshop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torbeno.android.hotshop.ui.components.datetime.adapter.ArrayWheelAdapter;
import com.torbeno.android.hotshop.ui.components.datetime.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical scroll-wheel picker: the current item sits between two lines in the middle, a drag
 * turns the wheel, a tap on another row selects it, and the listeners hear each change.
 */
public class WheelView extends View {

	/**
	 * The measured height is this many rows; onDraw draws one extra row past each edge.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
	private final int mItemHeight;
	private final int mTouchSlop;
	private ArrayWheelAdapter<?> mAdapter;
	private int mCurrent;
	private boolean mCyclic;
	/** How far the rows are dragged from their resting place, in px. */
	private float mOffset;
	private float mDownY;
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFCCCCCC);
		// One row is twice the 18sp text size, leaving space above and below each line of text.
		mItemHeight = (int) (mTextPaint.getTextSize() * 2);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		// A new adapter resets the selection to 0 without telling the listeners.
		mCurrent = 0;
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mListeners.add(listener);
	}

	/** An index out of range wraps round on a cyclic wheel and is ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wrapping keeps the result non-negative. With count 5, index -1 becomes (−1 + 5) % 5
			// = 4, and index 7 becomes 2.
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes; the redraw below still happens so a reset offset is
		// shown.
		if (index != mCurrent) {
			int old = mCurrent;
			mCurrent = index;
			for (OnWheelChangedListener listener : mListeners) {
				listener.onChanged(this, old, mCurrent);
			}
		}
		invalidate();
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < getCount(); i++) {
			String text = mAdapter.getItem(i);
			if (text != null) {
				textWidth = Math.max(textWidth, mTextPaint.measureText(text));
			}
		}
		// Width is the widest item's text plus one row height as side margin.
		int w = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
		int h = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawLine(0, cy - mItemHeight / 2f, getWidth(), cy - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, cy + mItemHeight / 2f, getWidth(), cy + mItemHeight / 2f, mLinePaint);
		int count = getCount();
		// half = 3 draws rows −3..3, one more than the visible two on each side, so rows sliding
		// in during a drag are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// This baseline shift centres the text vertically on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		for (int i = -half; i <= half && count > 0; i++) {
			int index = mCurrent + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			}
			// On a non-cyclic wheel the index can fall outside the items near the ends; rows the
			// adapter returns null for are skipped.
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = cy + i * mItemHeight + mOffset;
			// Rows fade the further they are from the middle.
			float distance = Math.min(1f, Math.abs(y - cy) / (mItemHeight * half));
			mTextPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x33, 0x33, 0x33));
			canvas.drawText(text, cx, y + baseline, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			// The parent is kept from taking over vertical drags so the wheel gets the whole
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive offset means the rows moved down, bringing the previous item towards the
			// centre. With a 60 px row, an offset of 35 exceeds 30, becomes −25, and the current
			// item drops by one.
			mOffset += y - mLastY;
			mLastY = y;
			// Past half a row the neighbour becomes current; a non-cyclic wheel stops at its ends.
			while (mOffset > mItemHeight / 2f && (mCyclic || mCurrent > 0)) {
				mOffset -= mItemHeight;
				setCurrentItem(mCurrent - 1);
			}
			while (mOffset < -mItemHeight / 2f && (mCyclic || mCurrent < getCount() - 1)) {
				mOffset += mItemHeight;
				setCurrentItem(mCurrent + 1);
			}
			// The clamp keeps a non-cyclic wheel from being dragged more than half a row past its
			// first or last item.
			mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Movement under the touch slop counts as a tap. The tapped row is the rounded
			// distance from the centre in rows: with height 300, row 60 and y 270, round(2.0) = 2
			// selects current + 2. An out-of-range result is ignored on a non-cyclic wheel.
			if (Math.abs(y - mDownY) < mTouchSlop) {
				setCurrentItem(mCurrent + Math.round((y - getHeight() / 2f) / mItemHeight));
			}
			// Whatever partial drag remains snaps back to the resting position.
			mOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture only snaps back; it never selects a row.
			mOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
