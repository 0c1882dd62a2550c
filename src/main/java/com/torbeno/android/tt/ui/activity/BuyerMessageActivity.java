package com.torbeno.android.tt.ui.activity;

import android.widget.FrameLayout;

import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Placeholder until its own issue writes it.
 */
public class BuyerMessageActivity extends BaseActivity {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, "买家消息");
	}

	@Override
	protected void initLayout() {
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void initView() {
	}
}
