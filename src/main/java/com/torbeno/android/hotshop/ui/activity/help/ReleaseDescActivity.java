/*
 * A static screen that sets the release description layout under a titled top bar. initView has
 * nothing to bind, and the back action that initTop registers finishes the activity.
 */
package com.torbeno.android.hotshop.ui.activity.help;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * 版本介绍
 *
 */
public class ReleaseDescActivity extends BaseActivity implements BaseActivity.OnBackListener {

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, this.getString(R.string.help_version_check_title));
		enableLeftNav(true, R.drawable.ic_bar_setting);

		setOnBackListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_help_about_release_desc);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onBack() {
		finish();
	}
}
