package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.app.Activity;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.domain.vo.ShopVO.ThirdCommissionVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;

/**
 * An extra commission (the shop's getThirdCommissions() entry "index"): its partner, its status as
 * CommisionRateActivity's row shows it, and its rate. Back only.
 */
public class ExtraCommissionRateActivity extends BaseActivity {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.extra_commission_rate);
	}

	@Override
	protected void initLayout() {
		ThirdCommissionVO entry = entry(this);
		String status = getString("UNAUDIT".equals(entry.getAuditSts()) || "DENY".equals(entry.getAuditSts())
				? R.string.common_disable : R.string.common_enable);
		setContentView(text(this, getString(R.string.extra_commission_rate_text, getString(
				R.string.setting_commisionrate_extral_item_title, entry.getThirdPartner()), status,
				Math.round(entry.getRate() * 100))));
	}

	@Override
	protected void initView() {
	}

	/** The entry of the current shop the screen was started for ("index"). */
	static ThirdCommissionVO entry(Activity activity) {
		return BizCoreDataManager.getInstance(activity).getShop().getThirdCommissions()
				.get(activity.getIntent().getIntExtra("index", 0));
	}

	/** A page of text. */
	static TextView text(Activity activity, String text) {
		TextView view = new TextView(activity);
		view.setPadding(28, 28, 28, 28);
		view.setText(text);
		return view;
	}
}
