package com.torbeno.android.hotshop.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The category list of DistributionSalesProductActivity and CategoryActivity. Its callers set only
 * the adapter and the row click, so it is a plain ListView.
 */
public class MyDeleteListView extends ListView {

	public MyDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
