package com.torbeno.android.hotshop.ui.activity.setting;

import android.widget.FrameLayout;

import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Placeholder until its own issue writes it.
 */
public class ScreenLockManagerActivity extends BaseActivity {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, "手势密码管理");
	}

	@Override
	protected void initLayout() {
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void initView() {
	}
}
