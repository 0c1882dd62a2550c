package com.torbeno.android.hotshop.ui.activity.activity;

import android.widget.FrameLayout;

import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Placeholder until its own issue writes it.
 */
public class ActivityEditActivity extends BaseActivity {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, "编辑活动");
	}

	@Override
	protected void initLayout() {
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void initView() {
	}
}
