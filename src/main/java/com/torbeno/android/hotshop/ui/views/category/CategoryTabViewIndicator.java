package com.torbeno.android.hotshop.ui.views.category;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of category tabs made by an IndicatorAdapter, with the ColorBar under the selected tab;
 * a tap on a tab selects it and tells the OnItemSelectedListener.
 */
public class CategoryTabViewIndicator extends LinearLayout implements View.OnClickListener {

	/** Makes the tab views; notifyDataSetChanged rebuilds the row that shows them. */
	public static abstract class IndicatorAdapter {

		private CategoryTabViewIndicator mIndicator;

		public abstract int getCount();

		public abstract View getView(int position, View convertView, ViewGroup parent);

		public void notifyDataSetChanged() {
			if (mIndicator != null) {
				mIndicator.rebuild();
			}
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	private IndicatorAdapter mAdapter;
	private OnItemSelectedListener mListener;
	private ColorBar mBar;
	private boolean mSplitAuto = true;
	private int mSelected;

	public CategoryTabViewIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	void setScrollBar(ColorBar bar) {
		mBar = bar;
		invalidate();
	}

	/** True: the tabs share the width equally; false: each is as wide as its content. */
	void setSplitAuto(boolean splitAuto) {
		mSplitAuto = splitAuto;
		rebuild();
	}

	void setAdapter(IndicatorAdapter adapter) {
		mAdapter = adapter;
		adapter.mIndicator = this;
		rebuild();
	}

	void setOnItemSelectListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/** Selects the tab without telling the listener. */
	void setCurrentItem(int item) {
		if (item >= 0 && item < getChildCount()) {
			mSelected = item;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(i == item);
			}
			invalidate();
		}
	}

	private void rebuild() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View tab = mAdapter.getView(i, old, this);
			if (tab != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(tab, i);
			}
			tab.setLayoutParams(mSplitAuto ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setOnClickListener(this);
		}
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		setCurrentItem(Math.min(mSelected, count - 1));
	}

	@Override
	public void onClick(View tab) {
		int preSelect = mSelected;
		setCurrentItem(indexOfChild(tab));
		if (mListener != null) {
			mListener.onItemSelected(tab, mSelected, preSelect);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(mSelected);
		if (mBar != null && tab != null) {
			mBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
		}
	}
}
