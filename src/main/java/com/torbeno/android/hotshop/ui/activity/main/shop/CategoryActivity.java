package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.widget.FrameLayout;

import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Placeholder until its own issue writes it.
 */
public class CategoryActivity extends BaseActivity {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, "分类管理");
	}

	@Override
	protected void initLayout() {
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void initView() {
	}
}
