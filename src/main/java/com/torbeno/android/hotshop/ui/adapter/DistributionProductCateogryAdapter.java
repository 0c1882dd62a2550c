package com.torbeno.android.hotshop.ui.adapter;

import android.app.Activity;

import com.torbeno.android.hotshop.ui.activity.main.product.DistributionSalesProductActivity;

/**
 * The shop's categories to distribute a product into; a new one can be added while there are
 * fewer than DistributionSalesProductActivity.MAX_LIMIT.
 */
public class DistributionProductCateogryAdapter extends ShopCategoryAdapter {

	public DistributionProductCateogryAdapter(Activity activity, OnOperateCategoryListener listener) {
		super(activity, listener);
	}

	@Override
	protected boolean canAddNew() {
		return super.canAddNew() && datas.size() < DistributionSalesProductActivity.MAX_LIMIT;
	}
}
