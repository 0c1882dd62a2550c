/*
 * Shows one customer's details, looked up by the name and phone that arrive as intent extras.
 * initPreData stores both values, and initView switches to the failure text when either is blank.
 * initData then asks mClient for the details while a loading dialog is shown. The response is
 * parsed with Gson and handled inside a Runnable passed to submit. An error code of 200 with data
 * fills the fields; every other outcome hides the content, shows the failure text and toasts a
 * load-failure message. The remaining methods are formatting helpers for dates, prices, plain text
 * and coloured spans.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbeno.android.hotshop.domain.product.GetCustomerDetailInfoReq;
import com.torbeno.android.hotshop.domain.product.GetCustomerDetailInfoResp;
import com.torbeno.android.hotshop.domain.vo.CustomerDetailInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.dialog.TipDialog;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 顾客详情界面
 * 
 */
public class CustomerDetailActivity extends BaseActivity {
	
	protected static final String TAG = "CustomerDetailActivity";
	
	/**
	 * Intent extra keys that the caller sets and initPreData reads.
	 */
	public static final String INTENT_CUSTOMER_NAME = "customer_name";
	public static final String INTENT_CUSTOMER_PHONE = "customer_phone";
	
	/**
	 * Dialog id used with showDialog and removeDialog. onCreateDialog maps it to a TipDialog.
	 */
	private static final int DIALOG_LOADING = 1001;
	
	private String name = null;
	private String phone = null;
	
	private TextView tvOrderCustomerName;
	private TextView tvOrderCustomerPhone;
	private TextView tvOrderCustomerAddress;
	private TextView tvOrderCustomerWechat;
	private TextView tvOrderCustomerMemo;
	private TextView tvOrdersTV;
	private ToggleButton tbVip;
	
	private LinearLayout llPageContent;
	
	private TextView tvLoadingFail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initPreData() {
		this.name = getIntent().getStringExtra(INTENT_CUSTOMER_NAME);
		this.phone = getIntent().getStringExtra(INTENT_CUSTOMER_PHONE);
		Log.d(TAG, "getCustomerDetail::name="+name + ", phone="+phone);
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_customer_detail);
	}

	@Override
	protected void initView() {
		tvOrderCustomerName = (TextView) findViewById(R.id.customer_name);
		tvOrderCustomerPhone = (TextView) findViewById(R.id.customer_phone);
		tvOrderCustomerWechat = (TextView) findViewById(R.id.customer_wechat);
		tvOrderCustomerAddress = (TextView) findViewById(R.id.customer_address);
		tvOrderCustomerMemo = (TextView) findViewById(R.id.customer_memo);
		tvOrdersTV = (TextView) findViewById(R.id.customer_orders_tv);
		tbVip = (ToggleButton) findViewById(R.id.customer_vip_tb);
		llPageContent = (LinearLayout) findViewById(R.id.page_content);
		tvLoadingFail = (TextView) findViewById(R.id.loading_fail);
		// A blank name or phone shows the failure text at once. initData still sends the request
		// with those values.
		if(StringUtils.isBlank(name) || StringUtils.isBlank(phone)) {
			tvLoadingFail.setVisibility(View.VISIBLE);
			llPageContent.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {		
		getCustomerDetail(name, phone);
	}
	
	@Override
	protected void initTop() {
		enableNormalTitle(true, getString(R.string.customer_manager_title));
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_customer);
		setOnBackListener(new OnBackListener() {
			@Override
			public void onBack() {
				CustomerDetailActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {

		case DIALOG_LOADING:
			dialog = new TipDialog(this,
					getString(R.string.common_dialog_loading));
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}
	
	//获取顾客详情
	private void getCustomerDetail(String name, String phone) {
		// Without a client, no dialog is shown and no request is sent.
		if (mClient != null) {
			showDialog(DIALOG_LOADING);
			GetCustomerDetailInfoReq req = new GetCustomerDetailInfoReq();
			req.setName(name);
			req.setPhone(phone);

			Log.d(TAG, ">>>>>> getCustomerDetailInfo() start, name="+name+",phone="+phone);
			mClient.getCustomerDetailInfo(req,new AustriaAsynchResponseHandler(
					mClient) {
				@Override
				public void onSuccess(final int status, final Header[] headers,
						final byte[] body) {
					super.onSuccess(status, headers, body);
					submit(new Runnable() {
						@Override
						public void run() {
							// removeDialog dismisses the loading dialog and drops the managed
							// instance, so the next showDialog builds a new one.
							removeDialog(DIALOG_LOADING);
							// A null or empty body is treated the same as a failed load.
							if (body != null && body.length > 0) {
								// Decodes the body with the platform default charset.
								String json = new String(body);
								Log.d(TAG, ">>>>>> getCustomerDetailInfo().json="+json);
								
								GetCustomerDetailInfoResp resp = mGson.fromJson(json,GetCustomerDetailInfoResp.class);
								if(resp != null) {
									// Only errorCode 200 counts as success. When its data is null,
									// no view is changed.
									switch (resp.getErrorCode()) {
									case 200:
										if (resp.getData() == null) {
										} else {
											CustomerDetailInfoVO customerDetailInfoVO = resp.getData();
											if (customerDetailInfoVO != null) {
												tvLoadingFail.setVisibility(View.GONE);
												llPageContent.setVisibility(View.VISIBLE);
												showCustomerDetailInfo(customerDetailInfoVO);
											} else {
												tvLoadingFail.setVisibility(View.VISIBLE);
												llPageContent.setVisibility(View.GONE);
												// Every load-failure toast formats the message with
												// 500, not with the HTTP status or the error code.
												AustriaUtil.toast(CustomerDetailActivity.this, getString(
														R.string.common_load_failure,
														500));
											}
										}
										break;
									default:
										tvLoadingFail.setVisibility(View.VISIBLE);
										llPageContent.setVisibility(View.GONE);
										AustriaUtil.toast(CustomerDetailActivity.this, getString(
												R.string.common_load_failure,
												500));
										break;
									}
								} else {
									tvLoadingFail.setVisibility(View.VISIBLE);
									llPageContent.setVisibility(View.GONE);
									AustriaUtil.toast(CustomerDetailActivity.this, getString(
											R.string.common_load_failure,
											500));
								}
							} else {
								tvLoadingFail.setVisibility(View.VISIBLE);
								llPageContent.setVisibility(View.GONE);
								AustriaUtil.toast(CustomerDetailActivity.this, getString(
										R.string.common_load_failure,
										500));
							}
						}
					});
				}

				@Override
				public void onFailure(final int status,
						final Header[] headers, final byte[] body,
						final Throwable e) {
					super.onFailure(status, headers, body, e);
					Runnable r = new Runnable() {
						@Override
						public void run() {
							// Network failures end in the same state as a bad response: the dialog
							// is gone, the content is hidden and the failure text is shown.
							removeDialog(DIALOG_LOADING);
							tvLoadingFail.setVisibility(View.VISIBLE);
							llPageContent.setVisibility(View.GONE);
							AustriaUtil.toast(CustomerDetailActivity.this, getString(
									R.string.common_load_failure,
									500));
						}
					};
					submit(r);
				}
			});
		}
	}
	
	/**
	 * Name and phone are always overwritten. WeChat, address and remark are set only when not
	 * blank, so otherwise the layout's own text stays.
	 */
	private void showCustomerDetailInfo(CustomerDetailInfoVO customerDetailInfoVO) {
		if(customerDetailInfoVO != null) {
			tvOrderCustomerName.setText(customerDetailInfoVO.getBuyerName());
			tvOrderCustomerPhone.setText(customerDetailInfoVO.getBuyerPhone());
			if(!StringUtils.isBlank(customerDetailInfoVO.getWechat())) {
				tvOrderCustomerWechat.setText(customerDetailInfoVO.getWechat());
			}
			if(!StringUtils.isBlank(customerDetailInfoVO.getDeliveryAddr())) {
				tvOrderCustomerAddress.setText(customerDetailInfoVO.getDeliveryAddr());
			}
			if(!StringUtils.isBlank(customerDetailInfoVO.getRemark())) {
				tvOrderCustomerMemo.setText(customerDetailInfoVO.getRemark());
			}
		}
	}
	
	/**
	 * Treats the value as milliseconds since the epoch; null gives the "unavailable" string
	 * instead of a date.
	 */
	private String formatDate(Long date) {
		return (date == null) ? getString(R.string.unavailable) : formatDate(new Date(date));
	}

	@SuppressLint("SimpleDateFormat")
	public String formatDate(Date date) {
		// A new formatter is built on each call, using the device's default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return (date == null) ? getString(R.string.unavailable) : formatter.format(date);
	}
	
	public String formatPriceData(BigDecimal data) {
		// Uses BigDecimal.toString, so the scale is kept as stored: 12.5 becomes the currency
		// symbol plus "12.5", not "12.50".
		return formatPriceData((data == null) ? null : data.toString());
	}

	public String formatPriceData(String data) {
		// Null or blank input gives the currency symbol plus "0.00"; any other text is appended
		// after the symbol without changes.
		return (StringUtils.isBlank(data)) ? (getString(R.string.currency_symbol) + "0.00")
				: (getString(R.string.currency_symbol) + data);
	}

	public String formatCommonData(String data) {
		return (data == null) ? getString(R.string.unavailable) : data;
	}

	/**
	 * With the flag set, a null value gives "unavailable" and any non-null value gives an empty
	 * string. Without it, the text passes through unchanged, e.g. "abc" stays "abc".
	 */
	public String formatCommonData(String data, boolean isHasExceptionResult) {
		if (isHasExceptionResult) {
			return (data == null) ? getString(R.string.unavailable) : "";
		} else {
			return formatCommonData(data);
		}
	}
	
	public SpannableString formatStringColor(String description, int start, int end, int color) {
		SpannableString ss = new SpannableString(description);
		return formatStringColor(ss, start, end, color);
	}
	
	/**
	 * Colours the range from start up to, but not including, end. EXCLUSIVE_EXCLUSIVE stops text
	 * inserted at either edge from taking the colour. The same SpannableString that was passed in
	 * is changed and returned.
	 */
	public SpannableString formatStringColor(SpannableString ss, int start, int end, int color) {
		ForegroundColorSpan fcs = new ForegroundColorSpan(color);
		ss.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

}
