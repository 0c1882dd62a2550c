/*
 * A static screen that sets the release terms layout under a titled top bar with a settings nav
 * icon. initView binds nothing, and the back action that initTop registers simply finishes the
 * activity.
 */
package com.torbeno.android.hotshop.ui.activity.help;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * 版本条款
 *
 */
public class ReleaseTermActivity extends BaseActivity implements BaseActivity.OnBackListener {

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, this.getString(R.string.help_version_release_term_title));
		enableLeftNav(true, R.drawable.ic_bar_setting);

		setOnBackListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_help_about_release_term);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onBack() {
		finish();
	}
}
