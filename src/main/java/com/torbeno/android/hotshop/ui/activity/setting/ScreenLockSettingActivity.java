package com.torbeno.android.hotshop.ui.activity.setting;

import android.widget.FrameLayout;

import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Placeholder until its own issue writes it.
 */
public class ScreenLockSettingActivity extends BaseActivity {

	/**
	 * Clears the count of wrong gesture passwords at login; the count comes with this screen.
	 */
	public static void resetErrorCount() {
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, "手势密码设置");
	}

	@Override
	protected void initLayout() {
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void initView() {
	}
}
