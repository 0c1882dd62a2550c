/*
 * Shows an agreement page naming the third partner of the commission entry chosen by the "index"
 * extra, built with ExtraCommissionRateActivity's entry and text helpers. It answers RESULT_OK
 * when the right-nav agree button is pressed.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * The agreement of an extra commission's partner (the shop's getThirdCommissions() entry "index");
 * 同意 (right nav) answers RESULT_OK.
 */
public class ExtraCommissionAgreementActivity extends BaseActivity implements BaseActivity.OnNavRightListener {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.extra_commission_agreement);
		enableRightNav(true, R.string.extra_commission_agree);
		setOnNavRightListener(this);
	}

	@Override
	protected void initLayout() {
		// The content is a padded TextView created in code, so initView has nothing to find.
		setContentView(ExtraCommissionRateActivity.text(this, getString(R.string.extra_commission_agreement_text,
				ExtraCommissionRateActivity.entry(this).getThirdPartner())));
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onNavRight() {
		setResult(RESULT_OK);
		finish();
	}
}
