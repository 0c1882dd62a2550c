package com.torbeno.android.hotshop.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView on which a leftward swipe over a row shows a "删除" button drawn over the row's right
 * end; a tap on it calls the OnDeleteListener with the row's position, any other touch hides it.
 * Without a listener the list behaves as a plain ListView.
 */
public class MyDeleteListView extends ListView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mDeleteRect = new Rect();
	private final int mTouchSlop;
	private OnDeleteListener mListener;
	private int mDeletePosition = INVALID_POSITION;
	private int mDownPosition;
	private float mDownX;
	private float mDownY;
	/** True while the touch that hid the button (or pressed it) is still going on. */
	private boolean mConsuming;

	public interface OnDeleteListener {
		void onDelete(int position);
	}

	public MyDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (mDeletePosition != INVALID_POSITION) {
				if (findDeleteRect() && mDeleteRect.contains((int) mDownX, (int) mDownY)) {
					mListener.onDelete(mDeletePosition);
				}
				mDeletePosition = INVALID_POSITION;
				mConsuming = true;
				invalidate();
			}
		}
		if (mConsuming) {
			mConsuming = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			return true;
		}
		float dx = ev.getX() - mDownX;
		if (action == MotionEvent.ACTION_UP && mListener != null && mDownPosition != INVALID_POSITION
				&& dx < -3 * mTouchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)) {
			mDeletePosition = mDownPosition;
			invalidate();
			// The swipe must not end as a click on the row.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Sets the button's rectangle on the swiped row; false when that row is scrolled off. */
	private boolean findDeleteRect() {
		View row = getChildAt(mDeletePosition - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		int width = Math.max(row.getHeight(), (int) (mPaint.getTextSize() * 4));
		mDeleteRect.set(row.getRight() - width, row.getTop(), row.getRight(), row.getBottom());
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDeletePosition != INVALID_POSITION && findDeleteRect()) {
			mPaint.setColor(0xFFE53935);
			canvas.drawRect(mDeleteRect, mPaint);
			mPaint.setColor(Color.WHITE);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText("删除", mDeleteRect.exactCenterX(),
					mDeleteRect.exactCenterY() - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}
}
