package com.torbeno.android.hotshop.ui.views.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling CategoryTabViewIndicator: the category tabs of the Sales tab.
 */
public class ScrollCategoryTabView extends HorizontalScrollView {

	private final CategoryTabViewIndicator mIndicator;

	public ScrollCategoryTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mIndicator = new CategoryTabViewIndicator(context);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorBar bar) {
		mIndicator.setScrollBar(bar);
	}

	public void setSplitAuto(boolean splitAuto) {
		mIndicator.setSplitAuto(splitAuto);
	}

	public void setAdapter(CategoryTabViewIndicator.IndicatorAdapter adapter) {
		mIndicator.setAdapter(adapter);
	}

	public void setOnItemSelectListener(CategoryTabViewIndicator.OnItemSelectedListener listener) {
		mIndicator.setOnItemSelectListener(listener);
	}

	/** Selects the tab (and moves the bar under it) without telling the listener. */
	public void setCurrentItem(int item) {
		mIndicator.setCurrentItem(item);
	}

	/** Scrolls so that the tab stands in the middle of the row. */
	public void setCurrentPosition(final int item) {
		post(new Runnable() {
			@Override
			public void run() {
				View tab = mIndicator.getChildAt(item);
				if (tab != null) {
					smoothScrollTo((tab.getLeft() + tab.getRight() - getWidth()) / 2, 0);
				}
			}
		});
	}

	/**
	 * Scrolls only as far as needed to show the tab whole, with its neighbour on that side, so
	 * that the row shows there are more tabs.
	 */
	public void scrollViewBarViewByLimit(int item) {
		View tab = mIndicator.getChildAt(item);
		if (tab == null) {
			return;
		}
		View prev = mIndicator.getChildAt(item - 1);
		View next = mIndicator.getChildAt(item + 1);
		int left = prev != null ? prev.getLeft() : tab.getLeft();
		int right = next != null ? next.getRight() : tab.getRight();
		if (left < getScrollX()) {
			smoothScrollTo(left, 0);
		} else if (right > getScrollX() + getWidth()) {
			smoothScrollTo(right - getWidth(), 0);
		}
	}
}
