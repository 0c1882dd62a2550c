/*
 * Shows the help screen and sends each of its three buttons to its own screen through
 * IntentManager. initView points the buttons at this activity's onClick, which switches on the
 * view id.
 */
package com.torbeno.android.hotshop.ui.activity.help;

import android.view.View;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * Help: about us, the release notes and the disclaimer.
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.help_title);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void initView() {
		findViewById(R.id.help_about_btn).setOnClickListener(this);
		findViewById(R.id.help_release_desc_btn).setOnClickListener(this);
		findViewById(R.id.help_release_term_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_about_btn:
			IntentManager.goAboutUsActivity(this);
			break;
		case R.id.help_release_desc_btn:
			IntentManager.goReleaseDescActivity(this);
			break;
		case R.id.help_release_term_btn:
			IntentManager.goReleaseTermActivity(this);
			break;
		// Ids other than the three buttons are handed to BaseActivity.onClick.
		default:
			super.onClick(v);
			break;
		}
	}
}
