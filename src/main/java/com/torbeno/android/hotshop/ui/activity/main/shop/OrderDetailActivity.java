/*
 * Loads one order by id and shows it, then lets the seller change its price, dispatch it or refund
 * it, depending on its status. Every call, the first load included, goes through an OrderHandler
 * tagged with an action code. That handler parses the answer as GetOrderDetailInfoResp, redraws
 * the whole page from the returned order and, for dispatch and refund, sets the result for the
 * calling list. mOrder holds the last order shown, and the price, dispatch and refund buttons read
 * its sn and total fee, so they rely on a load having succeeded.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.product.GetOrderDetailInfoReq;
import com.torbeno.android.hotshop.domain.product.GetOrderDetailInfoResp;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.OrderDetailAdapter;
import com.torbeno.android.hotshop.utils.AustriaUtil;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.math.BigDecimal;

import org.apache.http.Header;

/**
 * 订单详情: the order of the "orderId" extra (items, consignee, total, status, express) and what its
 * status allows: a new price (SUBMITTED), dispatch (PAID), refund (PAID, SHIPPED, REFUNDING). After a
 * dispatch or refund the result tells OrderManagerActivity (and MessageRefundListActivity) to refresh.
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Request code for the express company picker; its answer fills mExpressCompanyTv in
	 * onActivityResult.
	 */
	private static final int REQUEST_EXPRESS = 1;
	/**
	 * Action codes tell OrderHandler what an answer belongs to: only ACTION_LOAD swaps the page
	 * for the failure text on error, and only dispatch and refund set a result.
	 */
	private static final int ACTION_LOAD = 0;
	private static final int ACTION_PRICE = 1;
	private static final int ACTION_DISPATCH = 2;
	private static final int ACTION_REFUND = 3;

	private String mOrderId;
	private OrderVO mOrder;
	private View mPageContent;
	private TextView mLoadingFailTv;
	private TextView mSnTv;
	private TextView mStatusTv;
	private TextView mTotalTv;
	private TextView mNameTv;
	private TextView mPhoneTv;
	private TextView mAddressTv;
	private TextView mExpressTv;
	private OrderDetailAdapter mAdapter;
	private View mPriceLayout;
	private EditText mPriceEt;
	private View mDispatchLayout;
	private TextView mExpressCompanyTv;
	private EditText mExpressNoEt;
	private CheckBox mNoExpressCb;
	private View mRefundLayout;
	private EditText mRefundEt;

	@Override
	protected void initPreData() {
		mOrderId = getIntent().getStringExtra("orderId");
	}

	@Override
	protected void initTop() {
		enableBack(true);
		enableNormalTitle(true, R.string.order_detail_title);
		// Back just finishes, so no result is set unless a dispatch or refund has already set one.
		setOnBackListener(new OnBackListener() {
			@Override
			public void onBack() {
				finish();
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_order_detail);
	}

	@Override
	protected void initView() {
		mPageContent = findViewById(R.id.page_content);
		mLoadingFailTv = (TextView) findViewById(R.id.loading_fail);
		mSnTv = (TextView) findViewById(R.id.order_sn);
		mStatusTv = (TextView) findViewById(R.id.order_status);
		mTotalTv = (TextView) findViewById(R.id.order_total);
		mNameTv = (TextView) findViewById(R.id.customer_name);
		mPhoneTv = (TextView) findViewById(R.id.customer_phone);
		mAddressTv = (TextView) findViewById(R.id.customer_address);
		mExpressTv = (TextView) findViewById(R.id.order_express);
		mPriceLayout = findViewById(R.id.order_price_layout);
		mPriceEt = (EditText) findViewById(R.id.order_price_et);
		mDispatchLayout = findViewById(R.id.order_dispatch_layout);
		mExpressCompanyTv = (TextView) findViewById(R.id.order_express_company);
		mExpressNoEt = (EditText) findViewById(R.id.order_express_no);
		mNoExpressCb = (CheckBox) findViewById(R.id.order_no_express);
		mRefundLayout = findViewById(R.id.order_refund_layout);
		mRefundEt = (EditText) findViewById(R.id.order_refund_et);
		mAdapter = new OrderDetailAdapter(this);
		((ListView) findViewById(R.id.order_products)).setAdapter(mAdapter);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.order_price_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// amount toasts and returns null on bad input, so neither a request nor the
				// loading dialog starts.
				BigDecimal price = amount(mPriceEt);
				if (price != null) {
					showDialog(DIALOG_ID_LOADING);
					// The current total and the new price are both sent as doubles; the answered
					// order replaces what is shown, so the new total appears once it returns.
					mClient.changeOrderPrice(mOrder.getSn(), mOrder.getTotalFee().doubleValue(), price.doubleValue(),
							new OrderHandler(ACTION_PRICE));
				}
			}
		});
		mExpressCompanyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.goExpressSearchActivityForResult(OrderDetailActivity.this, REQUEST_EXPRESS);
			}
		});
		findViewById(R.id.order_dispatch_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no express ticked, company and number may be blank and are sent as they
				// are; otherwise the company is checked before the number, one toast at a time.
				boolean noExpress = mNoExpressCb.isChecked();
				String company = mExpressCompanyTv.getText().toString().trim();
				String number = mExpressNoEt.getText().toString().trim();
				if (!noExpress && StringUtils.isBlank(company)) {
					AustriaUtil.toast(OrderDetailActivity.this, R.string.order_handle_input_express_info_tip);
				} else if (!noExpress && StringUtils.isBlank(number)) {
					AustriaUtil.toast(OrderDetailActivity.this, R.string.order_detail_express_no_tip);
				} else {
					showDialog(DIALOG_ID_LOADING);
					// The second argument says whether an express is used, the inverse of the
					// checkbox.
					mClient.dispatch(mOrder.getSn(), !noExpress, number, company, new OrderHandler(ACTION_DISPATCH));
				}
			}
		});
		findViewById(R.id.order_refund_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BigDecimal fee = amount(mRefundEt);
				if (fee != null) {
					showDialog(DIALOG_ID_LOADING);
					// The refund field starts at the order's total (see showOrder), so an
					// untouched field asks for the full amount.
					mClient.refund(mOrder.getSn(), mOrder.getTotalFee().doubleValue(), fee.doubleValue(),
							new OrderHandler(ACTION_REFUND));
				}
			}
		});
	}

	@Override
	protected void initData() {
		showDialog(DIALOG_ID_LOADING);
		GetOrderDetailInfoReq req = new GetOrderDetailInfoReq();
		req.setOrderId(mOrderId);
		mClient.getOrderDetailInfo(req, new OrderHandler(ACTION_LOAD));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EXPRESS && resultCode == RESULT_OK) {
			// Only an OK answer changes the company text; the number field keeps what was typed.
			mExpressCompanyTv.setText(data.getStringExtra(ExpressSearchActivity.INTENT_EXPRESSNAME));
		}
	}

	/**
	 * The price text of an order row (OrderDetailAdapter).
	 */
	public String formatPriceData(BigDecimal data) {
		// Shared with the total in showOrder, so rows and total use one format.
		return AustriaUtil.formatPriceData(data);
	}

	/** The amount typed in the field, or null (and a toast) when it is blank or not a number. */
	private BigDecimal amount(EditText field) {
		try {
			// Values such as "0", "-5" or "1e3" (1000) are accepted as typed; the only check is
			// that BigDecimal can parse the text.
			return new BigDecimal(field.getText().toString().trim());
		} catch (NumberFormatException e) {
			AustriaUtil.toast(this, R.string.order_detail_amount_tip);
			return null;
		}
	}

	private void showOrder(OrderVO order) {
		mOrder = order;
		mLoadingFailTv.setVisibility(View.GONE);
		mPageContent.setVisibility(View.VISIBLE);
		mSnTv.setText(order.getSn());
		// The status text is picked by the enum's ordinal, so R.array.order_status must list its
		// labels in OrderStatus declaration order.
		mStatusTv.setText(getResources().getStringArray(R.array.order_status)[order.getStatus().ordinal()]);
		mTotalTv.setText(formatPriceData(order.getTotalFee()));
		// Consignee and phone keep their previous text when the order has no address.
		if (order.getOrderAddress() != null) {
			mNameTv.setText(order.getOrderAddress().getConsignee());
			mPhoneTv.setText(order.getOrderAddress().getPhone());
		}
		mAddressTv.setText(order.getAddressDetails());
		// The express line is made visible when a company is present; this method does not hide it
		// otherwise.
		if (StringUtils.isNotBlank(order.getExpressCompany())) {
			mExpressTv.setVisibility(View.VISIBLE);
			mExpressTv.setText(order.getExpressCompany() + " " + order.getExpressNo());
		}
		mAdapter.updateList(order.getItems());
		OrderVO.OrderStatus status = order.getStatus();
		// Each panel's visibility is recomputed from the status on every answer, so if the
		// answered order is no longer PAID, the dispatch panel goes away.
		mPriceLayout.setVisibility(status == OrderVO.OrderStatus.SUBMITTED ? View.VISIBLE : View.GONE);
		mDispatchLayout.setVisibility(status == OrderVO.OrderStatus.PAID ? View.VISIBLE : View.GONE);
		boolean refundable = status == OrderVO.OrderStatus.PAID || status == OrderVO.OrderStatus.SHIPPED
				|| status == OrderVO.OrderStatus.REFUNDING;
		mRefundLayout.setVisibility(refundable ? View.VISIBLE : View.GONE);
		// Resetting the refund field to the total on every answer replaces any typed amount after
		// any action.
		mRefundEt.setText(order.getTotalFee().toPlainString());
	}

	/** Sets the result that makes the order list drop the order (and the refund list update it). */
	private void setChangedResult(boolean refunded) {
		// Called only after a successful dispatch or refund; a later call replaces the earlier
		// result.
		Intent data = new Intent();
		data.putExtra("NEED_REFRESH", true);
		data.putExtra("orderId", mOrder.getId());
		if (refunded) {
			// A refund is known by its order here.
			data.putExtra("REFUNDID", mOrder.getId());
			data.putExtra("REFUNDSTATUS", getString(R.string.order_detail_refunded));
		}
		setResult(RESULT_OK, data);
	}

	/**
	 * The answer of a load or an action: the order, shown; otherwise moreInfo is toasted, and a
	 * failed load shows loading_fail instead of the page.
	 */
	private class OrderHandler extends AustriaAsynchResponseHandler {

		private final int mAction;

		OrderHandler(int action) {
			super(mClient);
			mAction = action;
		}

		@Override
		public void onSuccess(int status, Header[] headers, byte[] body) {
			super.onSuccess(status, headers, body);
			removeDialog(DIALOG_ID_LOADING);
			// The body is parsed here rather than by a typed handler, so an empty body counts as
			// failure, as does an errorCode other than 200 or missing data.
			GetOrderDetailInfoResp resp = body == null ? null
					: mGson.fromJson(new String(body), GetOrderDetailInfoResp.class);
			if (resp != null && resp.getErrorCode() == 200 && resp.getData() != null) {
				showOrder(resp.getData());
				// Only dispatch and refund set a result; a price change updates the page alone.
				if (mAction == ACTION_DISPATCH || mAction == ACTION_REFUND) {
					setChangedResult(mAction == ACTION_REFUND);
				}
			} else {
				fail(resp == null ? getString(R.string.common_failure) : resp.getMoreInfo());
			}
		}

		@Override
		public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
			super.onFailure(status, headers, body, e);
			removeDialog(DIALOG_ID_LOADING);
			// common_load_failure is formatted with the HTTP status code.
			fail(getString(R.string.common_load_failure, status));
		}

		private void fail(String message) {
			// Logged with the order id and action code, so a failed load can be told apart from a
			// failed action.
			Log.d(TAG, "order " + mOrderId + ", action " + mAction + ": " + message);
			if (mAction == ACTION_LOAD) {
				mLoadingFailTv.setVisibility(View.VISIBLE);
				mPageContent.setVisibility(View.GONE);
			}
			AustriaUtil.toast(OrderDetailActivity.this, message);
		}
	}
}
