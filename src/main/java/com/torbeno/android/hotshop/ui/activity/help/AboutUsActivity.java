/*
 * Shows an about screen under a titled top bar whose back action closes the activity. The
 * about_text view gets the app_about HTML string, formatted with the versionName of the installed
 * package.
 */
package com.torbeno.android.hotshop.ui.activity.help;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

public class AboutUsActivity extends BaseActivity implements BaseActivity.OnBackListener {
	private TextView mTextView;

	@Override
	protected void initTop() {
		enableTop(true);
		enableBack(true);
		enableNormalTitle(true, getString(R.string.about_us));
		enableLeftNav(true, R.drawable.ic_bar_setting);
		setOnBackListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		mTextView = (TextView)findViewById(R.id.about_text);
		try {
			// Flags 0 are enough here, because only versionName is read from the result.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			mTextView.setText(Html.fromHtml(getString(R.string.app_about, pi.versionName)));
		} catch (PackageManager.NameNotFoundException ne) {
			// If this package cannot be looked up, the fixed text "0.0.1" is put into the same
			// HTML string instead.
			mTextView.setText(Html.fromHtml(getString(R.string.app_about, "0.0.1")));
		}
	}

	@Override
	public void onBack() {
		finish();
	}
}
