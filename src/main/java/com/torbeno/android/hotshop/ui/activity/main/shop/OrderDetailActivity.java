package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.widget.FrameLayout;

import java.math.BigDecimal;

import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * Placeholder until its own issue writes it.
 */
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, "订单详情");
	}

	@Override
	protected void initLayout() {
		setContentView(new FrameLayout(this));
	}

	@Override
	protected void initView() {
	}

	/**
	 * The price text of an order row (OrderDetailAdapter).
	 */
	public String formatPriceData(BigDecimal data) {
		return AustriaUtil.formatPriceData(data);
	}
}
