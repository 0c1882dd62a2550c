/*
 * Shows orders in six tabs, each pairing a label, an indicator view, a ListView and an
 * OrderManagerAdapter with one order status string. A tab click sets currentId and
 * currentOrderStatus, restyles the screen through setCurrentTab, and fetches through getOrders
 * only when that tab's adapter is empty (or, for tabs 1, 3, 4 and 5, when needRefresh is set).
 * getOrders tags each request with currentId, so onResponse routes the reply to the tab that asked
 * through showListView or showErrorView, which change visibility only while that tab is still
 * selected. onActivityResult drops a returned order from the open list, and a first paid order
 * with sequence 1 opens a one-time first-order dialog that can lead on to a share dialog.
 */
package com.torbeno.android.hotshop.ui.activity.main.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.domain.product.GetOrderListReq;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.ui.activity.BaseActivity;
import com.torbeno.android.hotshop.ui.adapter.OrderManagerAdapter;
import com.torbeno.android.hotshop.ui.dialog.FirstOrderDialog;
import com.torbeno.android.hotshop.ui.dialog.ShareDialog;

import java.util.List;

public class OrderManagerActivity extends BaseActivity {

	// 已支付
	public static final int FRAGMENT_PAIED = 0;
	// 已发货
	public static final int FRAGMENT_SHIPPED = 1;
	// 已提交
	public static final int FRAGMENT_SUBMITTED = 2;
	// 已完成
	public static final int FRAGMENT_SUCCESS = 3;
	// 已关闭
	public static final int FRAGMENT_CLOSED = 4;
	// 退款中
	public static final int FRAGMENT_REFUNDING = 5;
	/**
	 * Status strings sent as the request filter and given to each adapter through setStatus; tab
	 * index N pairs with one of them in initView, initListener and refreshView, so a new tab needs
	 * matching edits in all three.
	 */
	private static final String ORDER_STATUS_PAIED = "PAID";
	private static final String ORDER_STATUS_SHIPPED = "SHIPPED";
	private static final String ORDER_STATUS_SUBMITTED = "SUBMITTED";
	private static final String ORDER_STATUS_SUCCESS = "SUCCESS";
	private static final String ORDER_STATUS_CLOSE = "CLOSED";
	private static final String ORDER_STATUS_REFUNDING = "REFUNDING";
	/**
	 * Tab labels by index: unshippedTv is tab 0 ("PAID"), shippedTv 1, unpaiedTv 2 ("SUBMITTED"),
	 * completedTv 3, closeTv 4, refundingTv 5.
	 */
	private TextView unshippedTv;
	private TextView shippedTv;
	private TextView unpaiedTv;
	private TextView completedTv;
	private TextView closeTv;
	private TextView refundingTv;
	/**
	 * Indicator views under the labels; setCurrentTab makes the selected tab's visible and hides
	 * the others.
	 */
	private View unshippedView;
	private View shippedView;
	private View unpaiedView;
	private View completedView;
	private View closeView;
	private View refundingView;
	/**
	 * One list per tab, in the same order as the labels; the tab code shows one of them and hides
	 * the rest, and showErrorView hides them all.
	 */
	private ListView unshippedListView;
	private ListView shippedListView;
	private ListView unpaiedListView;
	private ListView completedListView;
	private ListView closeListView;
	private ListView refundingListView;
	/**
	 * Each adapter keeps its tab's rows across tab switches, and its getCount is the cache check
	 * that decides whether a click refetches.
	 */
	private OrderManagerAdapter unshippedAdapter;
	private OrderManagerAdapter shippedAdapter;
	private OrderManagerAdapter unpaiedAdapter;
	private OrderManagerAdapter completedAdapter;
	private OrderManagerAdapter closeAdapter;
	private OrderManagerAdapter refundingAdapter;
	/**
	 * Status string of the selected tab, read by the search button; it starts at "PAID" to match
	 * currentId 0.
	 */
	private String currentOrderStatus = "PAID";
	/**
	 * Index 0 to 5 of the selected tab, also sent as userData with every request, so a reply for a
	 * tab the user has left still fills that tab's adapter without changing what is on screen.
	 */
	private int currentId = 0;
	/**
	 * Shown by showErrorView, and hidden by setCurrentTab and by showListView for the current tab.
	 */
	private TextView noDataTip;
	// 总费用
	private String shareTotalFee = "0.00";
	/**
	 * Static, so once showFirstOrderDialog clears it the first-order dialog stays off for every
	 * later instance of this activity while the class stays loaded.
	 */
	public static boolean SHOW_FIRST_ORDER = true;
	/**
	 * Ids for showDialog and onCreateDialog, kept distinct from the base class's
	 * DIALOG_ID_LOADING.
	 */
	public static final int DIALOG_FIRST_ORDER = 1001;
	public static final int DIALOG_SHARE_FIRST_ORDER = 1002;
	/**
	 * Set from the result Intent in onActivityResult; it forces the next click on tab 1, 3, 4 or 5
	 * to refetch even when rows are cached, and that click clears it, while clicks on tabs 0 and 2
	 * leave it as it is.
	 */
	private boolean needRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_order_manager);
	}

	/**
	 * Binds every tab view, builds one adapter per list and hands each adapter its status string;
	 * the click listeners, onResponse and setCurrentTab all dereference these fields, so they must
	 * be set before any of those run.
	 */
	@Override
	protected void initView() {
		unshippedTv = (TextView) findViewById(R.id.unshipped_tv);
		shippedTv = (TextView) findViewById(R.id.shipped_tv);
		unpaiedTv = (TextView) findViewById(R.id.unpaied_tv);
		completedTv = (TextView) findViewById(R.id.completed_tv);
		closeTv = (TextView) findViewById(R.id.close_tv);
		refundingTv = (TextView) findViewById(R.id.refunding_tv);
		unshippedView = findViewById(R.id.unshipped_view);
		shippedView = findViewById(R.id.shipped_view);
		unpaiedView = findViewById(R.id.unpaied_view);
		completedView = findViewById(R.id.completed_view);
		closeView = findViewById(R.id.close_view);
		refundingView = findViewById(R.id.refunding_view);
		unshippedListView = (ListView) findViewById(R.id.unshipped_order_list);
		shippedListView = (ListView) findViewById(R.id.shipped_order_list);
		unpaiedListView = (ListView) findViewById(R.id.unpaied_order_list);
		completedListView = (ListView) findViewById(R.id.completed_order_list);
		closeListView = (ListView) findViewById(R.id.close_order_list);
		refundingListView = (ListView) findViewById(R.id.refunding_order_list);
		noDataTip = (TextView) findViewById(R.id.order_noitems);
		unshippedAdapter = new OrderManagerAdapter(OrderManagerActivity.this);
		shippedAdapter = new OrderManagerAdapter(OrderManagerActivity.this);
		unpaiedAdapter = new OrderManagerAdapter(OrderManagerActivity.this);
		completedAdapter = new OrderManagerAdapter(OrderManagerActivity.this);
		closeAdapter = new OrderManagerAdapter(OrderManagerActivity.this);
		refundingAdapter = new OrderManagerAdapter(OrderManagerActivity.this);
		unshippedListView.setAdapter(unshippedAdapter);
		shippedListView.setAdapter(shippedAdapter);
		unpaiedListView.setAdapter(unpaiedAdapter);
		completedListView.setAdapter(completedAdapter);
		closeListView.setAdapter(closeAdapter);
		refundingListView.setAdapter(refundingAdapter);
		// The pairing is by tab index, not by field name: the adapter behind unshippedListView
		// gets "PAID" and the one behind unpaiedListView gets "SUBMITTED".
		unshippedAdapter.setStatus(ORDER_STATUS_PAIED);
		shippedAdapter.setStatus(ORDER_STATUS_SHIPPED);
		unpaiedAdapter.setStatus(ORDER_STATUS_SUBMITTED);
		completedAdapter.setStatus(ORDER_STATUS_SUCCESS);
		closeAdapter.setStatus(ORDER_STATUS_CLOSE);
		refundingAdapter.setStatus(ORDER_STATUS_REFUNDING);
	}

	/**
	 * The back button closes the screen, and the search button opens the search screen scoped to
	 * the tab that is selected.
	 */
	@Override
	protected void initTop() {
		enableBack(true);
		enableLeftNav(true, R.drawable.ic_bar_msg_order_paied);
		enableNormalTitle(true, R.string.order_title);
		enableSearch(true);
		setOnBackListener(new OnBackListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
		setOnSearchListener(new OnSearchListener() {

			@Override
			public void onSearch() {
				// currentOrderStatus is read when the button is tapped, not when the listener is
				// built, so the search follows whichever tab is selected at that moment; the 0 is
				// passed through unchanged.
				IntentManager.goSearchActivity(OrderManagerActivity.this, 0,
						currentOrderStatus);
			}
		});
	}

	/**
	 * Every tab listener keeps the same order: currentId first, because getOrders tags the request
	 * with it, then the status, then the restyle, then the fetch if one is needed.
	 */
	@Override
	protected void initListener() {
		unshippedTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentId = 0;
				currentOrderStatus = ORDER_STATUS_PAIED;
				setCurrentTab(currentId);
				// Tab 0 refetches only when its adapter is empty and does not read needRefresh, so
				// a pending refresh flag stays set for the next tab that checks it.
				if (unshippedAdapter.getCount() == 0)
					getOrders(currentOrderStatus);
			}
		});
		shippedTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentId = 1;
				currentOrderStatus = ORDER_STATUS_SHIPPED;
				setCurrentTab(currentId);
				// Example: after onActivityResult sets needRefresh, clicking this tab with 12
				// cached rows still refetches, and the flag is cleared so a later click uses the
				// cache again.
				if (shippedAdapter.getCount() == 0 || needRefresh) {
					getOrders(currentOrderStatus);
					// The flag is cleared as soon as the request is sent, not when it succeeds, so
					// a failed fetch does not make the next click refetch.
					needRefresh = false;
				}
			}
		});
		unpaiedTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentId = 2;
				currentOrderStatus = ORDER_STATUS_SUBMITTED;
				setCurrentTab(currentId);
				// Like tab 0, tab 2 ignores needRefresh and fetches only when its adapter is
				// empty.
				if (unpaiedAdapter.getCount() == 0)
					getOrders(currentOrderStatus);
			}
		});
		completedTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentId = 3;
				currentOrderStatus = ORDER_STATUS_SUCCESS;
				setCurrentTab(currentId);
				if (completedAdapter.getCount() == 0 || needRefresh) {
					getOrders(currentOrderStatus);
					needRefresh = false;
				}
			}
		});
		closeTv.setOnClickListener(new View.OnClickListener() {//已关闭

			@Override
			public void onClick(View v) {
				currentId = 4;
				currentOrderStatus = ORDER_STATUS_CLOSE;
				setCurrentTab(currentId);
				if (closeAdapter.getCount() == 0 || needRefresh) {
					getOrders(currentOrderStatus);
					needRefresh = false;
				}
			}
		});
		refundingTv.setOnClickListener(new View.OnClickListener() {//退款中

			@Override
			public void onClick(View v) {
				currentId = 5;
				currentOrderStatus = ORDER_STATUS_REFUNDING;
				setCurrentTab(currentId);
				if (refundingAdapter.getCount() == 0 || needRefresh) {
					getOrders(currentOrderStatus);
					needRefresh = false;
				}
			}
		});
	}

	/**
	 * The first load asks for "PAID"; currentId is still 0 here, so the reply is tagged for tab 0,
	 * which matches the status.
	 */
	@Override
	protected void initData() {
		getOrders(ORDER_STATUS_PAIED);
	}

	@Override
	public void onResponse(int code, Object jsonObject, int reqCode, Object userData) {
		// userData is the Integer tab id from getOrders. It is unboxed for every response code, so it
		// must never be null.
		Log.i(TAG, "onResponse, code=" + code + ",curentId="
				+ ((Integer) userData).intValue());
		switch (code) {
		case RESP_START:
			Log.v(TAG, "onResponse()::code=start, ...");
			// The loading dialog is shown on start and removed on success, done and fail. The
			// first-order dialogs (DIALOG_FIRST_ORDER, DIALOG_SHARE_FIRST_ORDER) are kept apart from it.
			showDialog(DIALOG_ID_LOADING);
			break;
		case RESP_SUCCESS:
			removeDialog(DIALOG_ID_LOADING);
			Log.v(TAG, "onResponse()::code=success, jsonObject="
					+ (jsonObject == null ? "null" : jsonObject.toString()) + ",reqCode="
					+ reqCode + ", userData=" + userData);
			// Both casts rely on getOrderList delivering a BaseHttpResponse whose data is a
			// List<OrderVO>.
			BaseHttpResponse orderListResponse = (BaseHttpResponse) jsonObject;
			List<OrderVO> data = (List<OrderVO>) orderListResponse.getData();
			// An empty or missing list is treated like a failure and shows the no-data tip for
			// that tab, whose earlier rows are dropped.
			if (data == null || data.size() == 0) {
				showListView(data, (Integer) userData);
				showErrorView((Integer) userData);
			} else {
				// The rows go to the tab named by userData; the first-order check then looks only
				// at the first row of this reply.
				showListView(data, (Integer) userData);
				showFirstOrderDialog(data);
			}
			break;
		// Done and fail both drop the loading dialog, let the base class handle the code, and then
		// show the no-data tip if the tagged tab is still selected.
		case RESP_DONE:
			Log.v(TAG, "onResponse()::code=done, jsonObject="
					+ (jsonObject == null ? "null" : jsonObject.toString()) + ",reqCode="
					+ reqCode + ", userData=" + userData);
			removeDialog(DIALOG_ID_LOADING);
			super.onResponse(code, jsonObject, reqCode, userData);
			showErrorView((Integer) userData);
			break;
		case RESP_FAIL:
			Log.v(TAG, "onResponse()::code=fail, jsonObject="
					+ (jsonObject == null ? "null" : jsonObject.toString()) + ",reqCode="
					+ reqCode + ", userData=" + userData);
			removeDialog(DIALOG_ID_LOADING);
			super.onResponse(code, jsonObject, reqCode, userData);
			showErrorView((Integer) userData);
			break;
		// A network error goes to the base class and then shows the no-data tip for the tagged
		// tab.
		case RESP_NETWORK_ERROR:
			super.onResponse(code, jsonObject, reqCode, userData);
			showErrorView((Integer) userData);
			break;
		// Any other code is left entirely to the base class.
		default:
			super.onResponse(code, jsonObject, reqCode, userData);
			break;
		}
	}

	/**
	 * Always asks for page 0 with 20 rows, so a tab holds at most the first 20 orders of its
	 * status. The tag is currentId, not something derived from orderStatus, so callers must set
	 * currentId to the matching tab first; for example, refreshView with currentId 3 sends
	 * "SUCCESS" tagged 3.
	 */
	private void getOrders(String orderStatus) {
		Log.i(TAG, "getOrders, curentId=" + currentId);
		GetOrderListReq req = new GetOrderListReq();
		req.setStatus(orderStatus);
		req.setPage(0);
		req.setSize(20);
		// The 0 is the request code passed back to onResponse, and this activity is the listener
		// for the reply.
		httpLoader.getOrderList(req, 0, this, currentId);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Reselects the current tab and refetches its status whatever the adapter holds, unlike a tab
	 * click; an index outside 0 to 5 falls back to "PAID".
	 */
	@Override
	protected void refreshView() {
		setCurrentTab(currentId);
		switch (currentId) {
		case 0:
			getOrders(ORDER_STATUS_PAIED);
			break;
		case 1:
			getOrders(ORDER_STATUS_SHIPPED);
			break;
		case 2:
			getOrders(ORDER_STATUS_SUBMITTED);
			break;
		case 3:
			getOrders(ORDER_STATUS_SUCCESS);
			break;
		case 4:
			getOrders(ORDER_STATUS_CLOSE);
			break;
		case 5:
			getOrders(ORDER_STATUS_REFUNDING);
			break;
		default:
			getOrders(ORDER_STATUS_PAIED);
			break;
		}
	}
	/**
	 * A reply for a tab that is no longer selected is ignored here, so a late failure in a
	 * background tab does not blank the visible list. The tab's adapter keeps its rows, and the
	 * next setCurrentTab for it shows them again and hides the tip.
	 */
	public void showErrorView(int id) {
		if (currentId == id) {
			unshippedListView.setVisibility(View.GONE);
			shippedListView.setVisibility(View.GONE);
			unpaiedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.GONE);
			closeListView.setVisibility(View.GONE);
			refundingListView.setVisibility(View.GONE);
			noDataTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter for whichFragment is always updated, but the visibility change happens only when
	 * that tab is current. Example: the user taps tab 1 and returns to tab 0 before the reply
	 * arrives; the reply tagged 1 fills shippedAdapter, tab 0 stays on screen, and the next tap on
	 * tab 1 finds a non-zero count and skips the fetch unless needRefresh is set.
	 */
	public void showListView(List<OrderVO> data, int whichFragment) {
		Log.i(TAG, "showListView, curentId=" + whichFragment);
		switch (whichFragment) {
		case FRAGMENT_PAIED:
			if (currentId == whichFragment) {
				unshippedListView.setVisibility(View.VISIBLE);
				shippedListView.setVisibility(View.GONE);
				unpaiedListView.setVisibility(View.GONE);
				completedListView.setVisibility(View.GONE);
				closeListView.setVisibility(View.GONE);
				refundingListView.setVisibility(View.GONE);
				noDataTip.setVisibility(View.GONE);
			}
			// On the empty-reply path data is null or empty, and it is passed on unchanged,
			// replacing the rows held before.
			unshippedAdapter.updateList(data);
			break;
		case FRAGMENT_SHIPPED:
			if (currentId == whichFragment) {
				unshippedListView.setVisibility(View.GONE);
				shippedListView.setVisibility(View.VISIBLE);
				unpaiedListView.setVisibility(View.GONE);
				completedListView.setVisibility(View.GONE);
				closeListView.setVisibility(View.GONE);
				refundingListView.setVisibility(View.GONE);
				noDataTip.setVisibility(View.GONE);
			}
			shippedAdapter.updateList(data);
			break;
		case FRAGMENT_SUBMITTED:
			if (currentId == whichFragment) {
				unshippedListView.setVisibility(View.GONE);
				shippedListView.setVisibility(View.GONE);
				unpaiedListView.setVisibility(View.VISIBLE);
				completedListView.setVisibility(View.GONE);
				closeListView.setVisibility(View.GONE);
				refundingListView.setVisibility(View.GONE);
				noDataTip.setVisibility(View.GONE);
			}
			unpaiedAdapter.updateList(data);
			break;
		case FRAGMENT_SUCCESS:
			if (currentId == whichFragment) {
				unshippedListView.setVisibility(View.GONE);
				shippedListView.setVisibility(View.GONE);
				unpaiedListView.setVisibility(View.GONE);
				completedListView.setVisibility(View.VISIBLE);
				closeListView.setVisibility(View.GONE);
				refundingListView.setVisibility(View.GONE);
				noDataTip.setVisibility(View.GONE);
			}
			completedAdapter.updateList(data);
			break;
		case FRAGMENT_CLOSED:
			if (currentId == whichFragment) {
				unshippedListView.setVisibility(View.GONE);
				shippedListView.setVisibility(View.GONE);
				unpaiedListView.setVisibility(View.GONE);
				completedListView.setVisibility(View.GONE);
				closeListView.setVisibility(View.VISIBLE);
				refundingListView.setVisibility(View.GONE);
				noDataTip.setVisibility(View.GONE);
			}
			closeAdapter.updateList(data);
			break;
		case FRAGMENT_REFUNDING:
			if (currentId == whichFragment) {
				unshippedListView.setVisibility(View.GONE);
				shippedListView.setVisibility(View.GONE);
				unpaiedListView.setVisibility(View.GONE);
				completedListView.setVisibility(View.GONE);
				closeListView.setVisibility(View.GONE);
				refundingListView.setVisibility(View.VISIBLE);
				noDataTip.setVisibility(View.GONE);
			}
			refundingAdapter.updateList(data);
			break;
		// Ids outside 0 to 5 update nothing.
		default:
			break;
		}
	}
	
	/**
	 * Reads NEED_REFRESH and orderId only from a RESULT_OK result; when the flag is on, the order
	 * with that id is removed from the list of tab 0 or tab 1 on the spot, and other tabs wait for
	 * needRefresh to trigger a refetch on their next click.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String orderId = null;
		if(resultCode == RESULT_OK) {
			needRefresh = data.getBooleanExtra("NEED_REFRESH", false);
			orderId = data.getStringExtra("orderId");
		}
		// needRefresh is not cleared here, so it can still be true from an earlier result; a
		// non-OK result then reaches the loop with orderId null, and equals(null) matches no row.
		if(needRefresh == true) {
			switch (currentId) {
			case 0:
				List<OrderVO> data1 = unshippedAdapter.getData();
				// The loop breaks right after the remove, which leaves the for-each before its
				// iterator advances; carrying on after a remove would throw
				// ConcurrentModificationException. Only the first order with a matching id is
				// removed.
				for(OrderVO orderVO : data1) {
					if(orderVO.getId().equals(orderId) == true) {
						data1.remove(orderVO);
						break;
					}
				}
				// The row is removed from the list returned by getData, so the adapter is told to
				// redraw.
				unshippedAdapter.notifyDataSetChanged();
				break;
			case 1:
				List<OrderVO> data2 = shippedAdapter.getData();
				for(OrderVO orderVO : data2) {
					if(orderVO.getId().equals(orderId) == true) {
						data2.remove(orderVO);
						break;
					}
				}
				shippedAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the two managed dialogs. Both buttons call removeDialog rather than dismissing, so
	 * the next showDialog for that id goes back through this method and builds a fresh dialog.
	 */
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_FIRST_ORDER:
			return new FirstOrderDialog(OrderManagerActivity.this,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 新手分享
							removeDialog(DIALOG_FIRST_ORDER);
							// The share dialog is created only after this call, so it reads the
							// shareTotalFee already set by showFirstOrderDialog.
							showDialog(DIALOG_SHARE_FIRST_ORDER);

						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							removeDialog(DIALOG_FIRST_ORDER);

						}
					});
		case DIALOG_SHARE_FIRST_ORDER:
			// The title and text come from string resources, with shareTotalFee filling the
			// content string; the image and link come from the shop held by BizCoreDataManager.
			ShareManager.ShareContent firstOrderShareContent = new ShareManager.ShareContent(null,
					getString(R.string.first_order_title),
					getString(R.string.first_order_content, shareTotalFee), "",
					BizCoreDataManager.getInstance(OrderManagerActivity.this)
							.getShop().getImgUrl(), BizCoreDataManager
							.getInstance(OrderManagerActivity.this).getShop()
							.getShopUrl());
			return new ShareDialog(
					OrderManagerActivity.this, firstOrderShareContent);
		default:
			return super.onCreateDialog(id, args);
		}
	}

	/**
	 * For tabs 0 to 5, sets the left nav icon (the paid icon for tab 0, the order-detail icon
	 * otherwise), gives the selected label the selected color and the others the unselected one,
	 * and shows only that tab's indicator and list.
	 */
	private void setCurrentTab(int index) {
		Log.i(TAG, "setCurrentTab, currentId=" + index);
		switch (index) {
		case 0:
			enableLeftNav(true, R.drawable.ic_bar_msg_order_paied);
			unshippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			shippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unpaiedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			completedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			closeTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			refundingTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unshippedView.setVisibility(View.VISIBLE);
			shippedView.setVisibility(View.GONE);
			unpaiedView.setVisibility(View.GONE);
			completedView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			refundingView.setVisibility(View.GONE);
			unshippedListView.setVisibility(View.VISIBLE);
			shippedListView.setVisibility(View.GONE);
			unpaiedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.GONE);
			closeListView.setVisibility(View.GONE);
			refundingListView.setVisibility(View.GONE);
			break;
		case 1:
			enableLeftNav(true, R.drawable.ic_bar_orderdetail);
			unshippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			shippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			unpaiedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			completedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			closeTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			refundingTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unshippedView.setVisibility(View.GONE);
			shippedView.setVisibility(View.VISIBLE);
			unpaiedView.setVisibility(View.GONE);
			completedView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			refundingView.setVisibility(View.GONE);
			unshippedListView.setVisibility(View.GONE);
			shippedListView.setVisibility(View.VISIBLE);
			unpaiedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.GONE);
			closeListView.setVisibility(View.GONE);
			refundingListView.setVisibility(View.GONE);
			break;
		case 2:
			enableLeftNav(true, R.drawable.ic_bar_orderdetail);
			unshippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			shippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unpaiedTv.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			completedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			closeTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			refundingTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unshippedView.setVisibility(View.GONE);
			shippedView.setVisibility(View.GONE);
			unpaiedView.setVisibility(View.VISIBLE);
			completedView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			refundingView.setVisibility(View.GONE);
			unshippedListView.setVisibility(View.GONE);
			shippedListView.setVisibility(View.GONE);
			unpaiedListView.setVisibility(View.VISIBLE);
			completedListView.setVisibility(View.GONE);
			closeListView.setVisibility(View.GONE);
			refundingListView.setVisibility(View.GONE);
			break;
		case 3:
			enableLeftNav(true, R.drawable.ic_bar_orderdetail);
			unshippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			shippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unpaiedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			completedTv.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			closeTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			refundingTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unshippedView.setVisibility(View.GONE);
			shippedView.setVisibility(View.GONE);
			unpaiedView.setVisibility(View.GONE);
			completedView.setVisibility(View.VISIBLE);
			closeView.setVisibility(View.GONE);
			refundingView.setVisibility(View.GONE);
			unshippedListView.setVisibility(View.GONE);
			shippedListView.setVisibility(View.GONE);
			unpaiedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.VISIBLE);
			closeListView.setVisibility(View.GONE);
			refundingListView.setVisibility(View.GONE);
			break;
		case 4:
			enableLeftNav(true, R.drawable.ic_bar_orderdetail);
			unshippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			shippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unpaiedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			completedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			closeTv.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			refundingTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unshippedView.setVisibility(View.GONE);
			shippedView.setVisibility(View.GONE);
			unpaiedView.setVisibility(View.GONE);
			completedView.setVisibility(View.GONE);
			closeView.setVisibility(View.VISIBLE);
			refundingView.setVisibility(View.GONE);
			unshippedListView.setVisibility(View.GONE);
			shippedListView.setVisibility(View.GONE);
			unpaiedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.GONE);
			closeListView.setVisibility(View.VISIBLE);
			refundingListView.setVisibility(View.GONE);
			break;
		case 5:
			enableLeftNav(true, R.drawable.ic_bar_orderdetail);
			unshippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			shippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unpaiedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			completedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			closeTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			refundingTv.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			unshippedView.setVisibility(View.GONE);
			shippedView.setVisibility(View.GONE);
			unpaiedView.setVisibility(View.GONE);
			completedView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			refundingView.setVisibility(View.VISIBLE);
			unshippedListView.setVisibility(View.GONE);
			shippedListView.setVisibility(View.GONE);
			unpaiedListView.setVisibility(View.GONE);
			completedListView.setVisibility(View.GONE);
			closeListView.setVisibility(View.GONE);
			refundingListView.setVisibility(View.VISIBLE);
			break;
		// currentId only takes values 0 to 5 in this code, so this branch is a fallback that
		// styles the screen like tab 0.
		default:
			enableLeftNav(true, R.drawable.ic_bar_msg_order_paied);
			unshippedTv.setTextColor(getResources().getColor(
					R.color.common_tab_selected));
			unpaiedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			completedTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			closeTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			refundingTv.setTextColor(getResources().getColor(
					R.color.common_tab_unselected));
			unshippedView.setVisibility(View.VISIBLE);
			unpaiedView.setVisibility(View.GONE);
			completedView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);
			refundingView.setVisibility(View.GONE);
			unshippedListView.setVisibility(View.VISIBLE);
			shippedListView.setVisibility(View.GONE);
			unpaiedListView.setVisibility(View.GONE);
			closeListView.setVisibility(View.GONE);
			refundingListView.setVisibility(View.GONE);
			break;
		}
		// Runs after every case, so a tab switch shows that tab's cached rows rather than the tip
		// until a reply calls showErrorView.
		noDataTip.setVisibility(View.GONE);
	}

	/**
	 * Called only with non-empty replies, so data.get(0) exists. It fires once, when the static
	 * flag is still true, the first row's status is "PAID" and its sequence is 1; for example, a
	 * first row of PAID, seq 1 and total fee 39.90 stores "39.90" for the share text, shows the
	 * dialog and turns the flag off.
	 */
	public void showFirstOrderDialog(List<OrderVO> data) {
		// getStatus returns an enum, and name() gives its constant name for the comparison with
		// "PAID".
		String status = data.get(0).getStatus().name();
		if (SHOW_FIRST_ORDER == true && status.equals(ORDER_STATUS_PAIED)
				&& data.get(0).getSeq().longValue() == 1L) {
			shareTotalFee = data.get(0).getTotalFee().toString();
			showDialog(DIALOG_FIRST_ORDER);
			SHOW_FIRST_ORDER = false;
		}
	}

	/**
	 * Returns the index, 0 to 5, of the tab that is currently selected.
	 */
	public int getCurrentId() {
		return currentId;
	}

}
