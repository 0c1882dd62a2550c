/*
 * Exercises the order screens of the Shop tab and the shop data screen, with startServer called
 * before each test. Tests either log in as the seeded PHONE account, or first create orders as a
 * buyer through placeOrder and buyer and then log in as NEW_SHOP_PHONE to see them. placeOrder and
 * buyer POST forms directly with HttpURLConnection. OrderManagerActivity holds one ListView per
 * status, so shownList picks the visible one from LISTS, and rows and names read it only after
 * forcing a layout. Screens fill asynchronously, so every check goes through waitUntil or a helper
 * built on it.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.fromShopTab;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.ui.activity.main.shop.ExpressSearchActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.OrderDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.OrderManagerActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.SearchActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ShopDataActivity;
import com.torbeno.android.hotshop.ui.adapter.OrderManagerAdapter;
import com.torbeno.android.hotshop.ui.dialog.BaseShareDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Orders from the Shop tab (订单管理) and the shop data (店铺数据), with buyers' orders placed through the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/** The user whose shop (20003) has one product (30017, 128.00) and no orders. */
	private static final String NEW_SHOP_PHONE = "13800138001";
	/**
	 * One list per status tab. shownList returns the first of these found visible and throws
	 * AssertionError when none is.
	 */
	private static final int[] LISTS = { R.id.unshipped_order_list, R.id.shipped_order_list, R.id.unpaied_order_list,
			R.id.completed_order_list, R.id.close_order_list, R.id.refunding_order_list };

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@Test
	public void theTabsListTheSeededOrdersByStatus() throws Exception {
		login(PHONE, PWD);
		OrderManagerActivity orders = openOrders();
		// The unshipped list is the one shown on opening, so its three seeded orders come first.
		assertEquals(Arrays.asList("冯雪", "郑强", "吴敏"), rows(orders, 3));
		int[] tabs = { R.id.shipped_tv, R.id.unpaied_tv, R.id.completed_tv, R.id.close_tv, R.id.refunding_tv };
		// Each row of expected belongs to the tab at the same index in tabs. An entry with a
		// second word is a row whose status label is visible, because names joins the label on.
		String[][] expected = { { "周杰", "孙丽" }, { "李华", "何伟" }, { "钱程 交易成功", "吴敏 交易成功", "王芳 交易成功", "李华 交易成功" },
				{ "刘洋 已取消", "陈静 退款" }, { "赵磊 退款" } };
		for (int i = 0; i < tabs.length; i++) {
			orders.findViewById(tabs[i]).performClick();
			assertEquals(Arrays.asList(expected[i]), rows(orders, expected[i].length));
		}

		// A standalone adapter first binds a real order into a new row, then rebinds that same
		// view to an order with only an id. The checks after it show the reused row is cleared
		// instead of keeping the first order's texts.
		OrderManagerAdapter adapter = new OrderManagerAdapter(orders);
		adapter.addItem((OrderVO) shownList(orders).getItemAtPosition(0));
		adapter.addItem(new Gson().fromJson("{id:'1'}", OrderVO.class)); // an order without address
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		for (int id : new int[] { R.id.customer_name, R.id.customer_phone, R.id.customer_address, R.id.date }) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
		// The rebound row also ends up with no click listener.
		assertFalse(row.hasOnClickListeners());
	}

	@Test
	public void theNextPageLoadsAtTheEnd() throws Exception {
		// 21 paid orders, one more than the first page of 20, so reaching the end must fetch a
		// second page holding one order.
		for (int i = 0; i < 21; i++) {
			buyer("/buyer/order/pay", "id=" + placeOrder("30017*1", "买家" + i));
		}
		login(NEW_SHOP_PHONE, PWD);
		OrderManagerActivity orders = openOrders();
		final ListView list = shownList(orders);
		assertEquals(20, list.getAdapter().getCount());
		// Selects the last of the 20 rows. layout runs inside the condition, so the list is
		// measured again after the selection and after new data; the wait ends when the adapter
		// counts 21.
		list.setSelection(19);
		waitUntil("page 2", new Callable<Boolean>() {
			public Boolean call() {
				layout(list);
				return list.getAdapter().getCount() == 21;
			}
		});
	}

	@Test
	public void searchFindsByPhoneOrShowsNoItems() throws Exception {
		login(PHONE, PWD);
		OrderManagerActivity orders = openOrders();
		orders.findViewById(R.id.top_id_search_ibtn).performClick();
		Intent intent = waitForActivity(SearchActivity.class);
		// The search screen is started with the open tab's status; for the unshipped tab that is
		// PAID.
		assertEquals("PAID", intent.getStringExtra(SearchActivity.INTENT_ORDERSTATUS));
		final SearchActivity search = open(SearchActivity.class, intent);
		enter(search, "13900000009");
		// Search answers asynchronously, so a first hit is awaited before the exact list is
		// compared.
		waitUntil("a hit", new Callable<Boolean>() {
			public Boolean call() {
				return !names((ListView) search.findViewById(R.id.listview)).isEmpty();
			}
		});
		assertEquals(Arrays.asList("郑强"), names((ListView) search.findViewById(R.id.listview)));
		// A key that matches nothing must show no_items_tip.
		noItemsFor(search, "王五");
	}

	/** Searches the key and waits for no_items_tip. */
	static void noItemsFor(final SearchActivity search, String key) throws Exception {
		enter(search, key);
		waitUntil("no items", new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.no_items_tip).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void theFirstPaidOrderShowsTheDialogOnceAndItsShare() throws Exception {
		// The static flag is set before the order screen opens, and this test does not reset it.
		OrderManagerActivity.SHOW_FIRST_ORDER = true;
		// Two units of the 128.00 product make the 256.00 that the share text reports.
		buyer("/buyer/order/pay", "id=" + placeOrder("30017*2", "李雷"));
		login(NEW_SHOP_PHONE, PWD);
		final OrderManagerActivity orders = openOrders();
		Dialog first = shadowOf(orders).getDialogById(OrderManagerActivity.DIALOG_FIRST_ORDER);
		assertTrue(first.isShowing());
		first.findViewById(R.id.first_order_share).performClick();
		assertFalse(first.isShowing());
		Dialog share = shadowOf(orders).getDialogById(OrderManagerActivity.DIALOG_SHARE_FIRST_ORDER);
		assertTrue(share.isShowing());
		// The share dialog keeps its content in a private field of BaseShareDialog, so reflection
		// reads it.
		Field field = BaseShareDialog.class.getDeclaredField("mShareContent");
		field.setAccessible(true);
		ShareManager.ShareContent content = (ShareManager.ShareContent) field.get(share);
		assertEquals("我的小店开张啦", content.title);
		assertEquals("我的小店成交了第一笔订单，金额256.00元，快来逛逛吧！", content.description);
		assertEquals(BizCoreDataManager.getInstance(orders).getShop().getShopUrl(), content.shareUrl);

		// Opening the screen again lists the same order without the first-order dialog, so that
		// dialog shows once.
		OrderManagerActivity again = openOrders();
		assertEquals(Arrays.asList("李雷"), rows(again, 1));
		assertNull(shadowOf(again).getDialogById(OrderManagerActivity.DIALOG_FIRST_ORDER));
	}

	@Test
	public void aDispatchMovesTheOrderFromUnshippedToShipped() throws Exception {
		login(PHONE, PWD);
		OrderManagerActivity orders = openOrders();
		// Called only for its wait: openDetail taps a child view, which exists only once the rows
		// are bound and laid out.
		rows(orders, 3);
		OrderDetailActivity detail = openDetail(orders, 0);
		assertEquals("待发货", text(detail, R.id.order_status));
		assertEquals("冯雪", text(detail, R.id.customer_name));

		detail.findViewById(R.id.order_express_company).performClick();
		Intent pick = waitForActivity(ExpressSearchActivity.class);
		ExpressSearchActivity express = open(ExpressSearchActivity.class, pick);
		type(express, new int[] { R.id.express_name }, "顺丰");
		ListView companies = (ListView) express.findViewById(R.id.listview);
		layout(companies);
		companies.getChildAt(0).performClick();
		// Picking from the list fills express_name with the full name 顺丰速运 for the typed key 顺丰.
		waitForText(express, R.id.express_name, "顺丰速运");
		submit(express);
		// Robolectric does not deliver the result between these activities on its own, so it is
		// handed to the detail with receiveResult.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(express).getResultIntent());
		assertEquals("顺丰速运", text(detail, R.id.order_express_company));
		type(detail, new int[] { R.id.order_express_no }, "SF2025001");
		detail.findViewById(R.id.order_dispatch_btn).performClick();
		waitForText(detail, R.id.order_status, "已发货");
		assertEquals("顺丰速运 SF2025001", text(detail, R.id.order_express));

		// The detail's result reaches the list the same way; the list drops the dispatched order,
		// so three unshipped rows become two.
		shadowOf(orders).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertEquals(Arrays.asList("郑强", "吴敏"), rows(orders, 2));
		orders.findViewById(R.id.shipped_tv).performClick();
		assertEquals(Arrays.asList("冯雪", "周杰", "孙丽"), rows(orders, 3));
	}

	@Test
	public void anUnpaidOrdersPriceChanges() throws Exception {
		login(PHONE, PWD);
		OrderManagerActivity orders = openOrders();
		orders.findViewById(R.id.unpaied_tv).performClick();
		rows(orders, 2);
		OrderDetailActivity detail = openDetail(orders, 0);
		// Status and total are joined so one assertion covers both.
		assertEquals("待付款 ¥29.90", text(detail, R.id.order_status) + " " + text(detail, R.id.order_total));
		type(detail, new int[] { R.id.order_price_et }, "25");
		detail.findViewById(R.id.order_price_btn).performClick();
		// The typed 25 comes back as the total ¥25.00, with two decimals.
		waitForText(detail, R.id.order_total, "¥25.00");
	}

	@Test
	public void aRefundClosesTheOrderAndReturnsItsExtras() throws Exception {
		login(PHONE, PWD);
		OrderManagerActivity orders = openOrders();
		orders.findViewById(R.id.refunding_tv).performClick();
		rows(orders, 1);
		OrderDetailActivity detail = openDetail(orders, 0);
		// The refund field starts filled with 59.00, and refunding that amount unchanged closes
		// the order.
		assertEquals("59.00", text(detail, R.id.order_refund_et));
		detail.findViewById(R.id.order_refund_btn).performClick();
		waitForText(detail, R.id.order_status, "已关闭");
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		// The result asks the list to refresh and names the order; REFUNDID equals orderId here.
		assertTrue(result.getBooleanExtra("NEED_REFRESH", false));
		assertEquals(detail.getIntent().getStringExtra("orderId"), result.getStringExtra("orderId"));
		assertEquals(result.getStringExtra("orderId"), result.getStringExtra("REFUNDID"));
		assertEquals("已退款", result.getStringExtra("REFUNDSTATUS"));
	}

	@Test
	public void aRefundAboveTheTotalAndADispatchWithoutCompanyAreRefused() throws Exception {
		login(PHONE, PWD);
		OrderManagerActivity orders = openOrders();
		rows(orders, 3);
		OrderDetailActivity detail = openDetail(orders, 0);
		type(detail, new int[] { R.id.order_express_no }, "SF1");
		detail.findViewById(R.id.order_dispatch_btn).performClick();
		// An express number without a company is refused with a toast. The refund case is then
		// tried on the same open order.
		waitForToast(R.string.order_handle_input_express_info_tip);
		type(detail, new int[] { R.id.order_refund_et }, "160");
		detail.findViewById(R.id.order_refund_btn).performClick();
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				// 160 exceeds the order's 159.00 total, so the refusal naming that limit must
				// become the latest toast.
				return "退款金额须大于0且不超过订单金额159.00".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Neither refusal changed the order's status.
		assertEquals("待发货", text(detail, R.id.order_status));
	}

	@Test
	public void shopDataCountsOrdersVisitorsAndDeal() throws Exception {
		for (int i = 0; i < 2; i++) {
			// Two plain GETs of shop 20003's page, which the figures below count as today's two
			// sessions.
			assertEquals(200, ((HttpURLConnection) new URL(AConstants.API_URL + "/shop/20003").openConnection()).getResponseCode());
		}
		// One paid order of one unit (128.00) and one unpaid order of two units. Today has 2
		// orders and 128.00 income, and one order each awaits dispatch and payment.
		buyer("/buyer/order/pay", "id=" + placeOrder("30017*1", "韩梅梅"));
		placeOrder("30017*2", "李雷");
		login(NEW_SHOP_PHONE, PWD);
		ShopDataActivity data = fromShopTab(R.id.shop_data_rl, ShopDataActivity.class);
		waitForText(data, R.id.today_income_amount, "128.00");
		int[] ids = { R.id.num_dispatch, R.id.num_payment_pending, R.id.today_order_num, R.id.today_session_num,
				R.id.yesterday_order_num, R.id.yesterday_session_num, R.id.yesterday_income_amount };
		String figures = "";
		for (int id : ids) {
			figures += text(data, id) + " ";
		}
		// Read in the order of ids: 1 to dispatch, 1 pending payment, 2 orders and 2 sessions
		// today, then yesterday's 0, 0 and 0.00.
		assertEquals("1 1 2 2 0 0 0.00 ", figures);
	}

	/** Opens 订单管理 from the Shop tab once the shop is known, and waits for its first list. */
	private static OrderManagerActivity openOrders() throws Exception {
		final OrderManagerActivity orders = fromShopTab(R.id.myshop_shop_order_mgr_btn, OrderManagerActivity.class);
		waitUntil("the orders", new Callable<Boolean>() {
			public Boolean call() {
				// A list with no rows counts as not ready, so this helper cannot open a shop that
				// has no orders.
				return shownList(orders).getAdapter().getCount() > 0;
			}
		});
		return orders;
	}

	/** Taps the row of the shown list and opens the detail it starts. */
	private static OrderDetailActivity openDetail(OrderManagerActivity orders, int row) throws Exception {
		// getChildAt needs laid-out rows, which callers get by calling rows first.
		shownList(orders).getChildAt(row).performClick();
		final OrderDetailActivity detail = open(OrderDetailActivity.class, waitForActivity(OrderDetailActivity.class));
		waitUntil("the order", new Callable<Boolean>() {
			public Boolean call() {
				// A filled order_sn means the detail's data has arrived.
				return text(detail, R.id.order_sn).length() > 0;
			}
		});
		return detail;
	}

	private static ListView shownList(Activity activity) {
		for (int id : LISTS) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				return (ListView) activity.findViewById(id);
			}
		}
		throw new AssertionError("no list shown");
	}

	/** The shown list's rows (consignee, and the status label when shown), once there are count. */
	private static List<String> rows(Activity activity, final int count) throws Exception {
		final ListView list = shownList(activity);
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The count must be exact, so a list that has loaded more or fewer rows keeps the
				// wait going.
				return list.getAdapter().getCount() == count;
			}
		});
		return names(list);
	}

	/** Lays the list out and reads each shown row's consignee and status label. */
	private static List<String> names(ListView list) {
		// A ListView outside a window gets no child views until it is laid out. Only the rows that
		// fit the 480x800 box are read.
		layout(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView status = (TextView) row.findViewById(R.id.status);
			String name = ((TextView) row.findViewById(R.id.customer_name)).getText().toString();
			// A visible status label is appended after a space, such as a name followed by 交易成功.
			rows.add(status.getVisibility() == View.VISIBLE ? name + " " + status.getText() : name);
		}
		return rows;
	}

	private static void layout(ListView list) {
		// Exact specs fix the size, so the list lays out without a window.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	static void enter(SearchActivity search, String key) {
		EditText word = (EditText) search.findViewById(R.id.search_word);
		word.setText(key);
		// A single Enter key-down starts the search; no button is tapped.
		word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/** A buyer of shop 20003 orders items; returns the order's id. */
	private static String placeOrder(String items, String consignee) throws Exception {
		// Texts are URL-encoded as UTF-8. items is productId*quantity, so 30017*2 orders two
		// units.
		Map<?, ?> order = (Map<?, ?>) buyer("/buyer/order", "shopId=20003&items=" + items + "&consignee="
				+ URLEncoder.encode(consignee, "UTF-8") + "&phone=13700000000&address=" + URLEncoder.encode("杭州市", "UTF-8"));
		return (String) order.get("id");
	}

	/** POSTs the form to the server's buyer side (no login) and returns the answer's data. */
	private static Object buyer(String path, String form) throws Exception {
		// No login is made for this connection.
		HttpURLConnection http = (HttpURLConnection) new URL(AConstants.API_URL + path).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST.
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = http.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes Scanner return the whole body as one token. Gson reads JSON
		// numbers in a raw Map as Double, hence 200.0 below.
		Map<?, ?> answer = new Gson().fromJson(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next(), Map.class);
		// The message carries moreInfo, so a failed call shows the server's reason.
		assertEquals(path + " " + answer.get("moreInfo"), 200.0, answer.get("errorCode"));
		return answer.get("data");
	}
}
