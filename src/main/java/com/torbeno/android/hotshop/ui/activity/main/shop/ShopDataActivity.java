/*
 * Shows shop statistics: the shipped and submitted order counts, plus order, visitor and deal
 * figures for today and yesterday. initData sends one GetShopDataReq through httpLoader with the
 * activity itself as listener. onResponse drives the loading dialog and stores the returned
 * ShopDataVO, then refreshView copies each value into its TextView with String.valueOf.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.shop.GetShopDataReq;
import com.torbeno.android.hotshop.domain.shop.GetShopDataResp;
import com.torbeno.android.hotshop.domain.vo.ShopDataVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;

/**
 * 店铺统计
 */
public class ShopDataActivity extends BaseActivity {

	private TextView dipatchNumTv;
	private TextView paymentPendingTv;
	private TextView todayOrderTv;
	private TextView todaySessionTv;
	private TextView todayIncomeTv;
	private TextView yesterdayOrderTv;
	private TextView yesterdaySessionTv;
	private TextView yesterdayIncomeTv;
	
	/**
	 * Null until a successful response arrives; refreshView draws nothing while it is null.
	 */
	private ShopDataVO shopDataVO;
	
	/**
	 * Id for the loading TipDialog built in onCreateDialog.
	 */
	private final int DIALOG_LOADING = 1001;
	
	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true,  R.drawable.ic_bar_statistic);
		enableNormalTitle(true, getString(R.string.shop_data_title));
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_shop_data2);
	}

	@Override
	protected void initView() {
		dipatchNumTv = (TextView) findViewById(R.id.num_dispatch);
		paymentPendingTv = (TextView) findViewById(R.id.num_payment_pending);
		todayOrderTv = (TextView) findViewById(R.id.today_order_num);
		todaySessionTv = (TextView) findViewById(R.id.today_session_num);
		todayIncomeTv = (TextView) findViewById(R.id.today_income_amount);
		yesterdayOrderTv = (TextView) findViewById(R.id.yesterday_order_num);
		yesterdaySessionTv = (TextView) findViewById(R.id.yesterday_session_num);
		yesterdayIncomeTv = (TextView) findViewById(R.id.yesterday_income_amount);
	}

	@Override
	protected void initData() {
		GetShopDataReq req = new GetShopDataReq();
		// Passing this as the listener routes every code for this request, start included, into
		// onResponse below.
		httpLoader.getShopData(req, this);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOADING:
			dialog = new TipDialog(this, getString(R.string.common_dialog_loading));
			break;
		default:
			// Unknown ids go to the base class, whereas SearchActivity returns null for them.
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		Log.v(TAG, "onResponse() code=" + code);
		
		if (code == RESP_START) {
			// Every other code closes the dialog, whether it is success, failure, exception
			// or anything else.
			this.showDialog(DIALOG_LOADING);
		} else {
			this.removeDialog(DIALOG_LOADING);
		}
		
		// RESP_START and RESP_SUCCESS are handled here alone and never reach super.onResponse. A
		// success with a null response or null data toasts a failure and returns early. Network
		// errors and unknown codes go to super without a toast.
		switch (code) {
		case RESP_START:
			Log.v(TAG, "onResponse()::code=start, ...");
			break;
		case RESP_SUCCESS:
			GetShopDataResp resp = (GetShopDataResp) jsonObject;
			if (resp == null || resp.getData() == null) {
				AustriaUtil.toast(ShopDataActivity.this, R.string.common_failure);
				return;
			} else {
				// Stored first because refreshView reads the field rather than taking a parameter.
				shopDataVO = resp.getData();
				refreshView();
			}
			break;
		case RESP_DONE:
			AustriaUtil.toast(ShopDataActivity.this, R.string.common_failure);
			// Done and fail show a toast first, then still pass the code on to the base
			// handler.
			super.onResponse(code, jsonObject, reqCode, userData);
			break;
		case RESP_FAIL:
			AustriaUtil.toast(ShopDataActivity.this, R.string.common_failure);
			super.onResponse(code, jsonObject, reqCode, userData);
			break;
		case RESP_NETWORK_ERROR:
			super.onResponse(code, jsonObject, reqCode, userData);
			break;
		default:
			super.onResponse(code, jsonObject, reqCode, userData);
			break;
		}
	}
	
	@Override
	protected void refreshView() {
		// getToday() and getYesterday() are used without checks, so both must be non-null whenever
		// the data itself is.
		if (shopDataVO != null) {
			dipatchNumTv.setText(String.valueOf(shopDataVO.getOrderShipped()));
			paymentPendingTv.setText(String.valueOf(shopDataVO.getOrderSubmitted()));
			todayOrderTv.setText(String.valueOf(shopDataVO.getToday().getOrder()));
			todaySessionTv.setText(String.valueOf(shopDataVO.getToday().getVisitors()));
			todayIncomeTv.setText(String.valueOf(shopDataVO.getToday().getDeal()));
			yesterdayOrderTv.setText(String.valueOf(shopDataVO.getYesterday().getOrder()));
			yesterdaySessionTv.setText(String.valueOf(shopDataVO.getYesterday().getVisitors()));
			yesterdayIncomeTv.setText(String.valueOf(shopDataVO.getYesterday().getDeal()));
		}
	}
	
}
