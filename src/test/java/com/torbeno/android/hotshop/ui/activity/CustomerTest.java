/*
 * Tests the Shop tab's customer screens against the started server, logged in as PHONE. The tests
 * cover the list's three orderings, search by part of a phone number, the detail opened from a
 * result, and a detail that fails to load. names waits until the expected buyer is first, which is
 * the sign that a load or re-sort has finished, then joins each row's leading name. Search and
 * text helpers come from OrderTest.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static com.torbeno.android.hotshop.ui.activity.OrderTest.enter;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.fromShopTab;
import static com.torbeno.android.hotshop.ui.activity.OrderTest.noItemsFor;
import static com.torbeno.android.hotshop.ui.activity.OrderTest.text;
import static com.torbeno.android.hotshop.ui.activity.OrderTest.waitForText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.shop.CustomerDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.CustomerManagerActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.SearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Customers from the Shop tab (客户管理): the buyers of the seeded shop's paid orders. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	@Before
	public void setUp() throws Exception {
		startServer();
		login(PHONE, PWD);
	}

	@Test
	public void theTabsSortTheBuyersOfPaidOrders() throws Exception {
		// The Shop tab's customer button opens the list. Its first ordering puts 钱程 first.
		CustomerManagerActivity customers = fromShopTab(R.id.myshop_shop_customer_mgr_btn, CustomerManagerActivity.class);
		ListView list = (ListView) customers.findViewById(R.id.mycustomer_list);
		assertEquals("钱程 吴敏 冯雪 郑强 周杰 孙丽 赵磊 陈静 王芳 李华", names(list, "钱程"));
		// A row reads text1, a space, then text2. Here text1 holds the name and phone and text2
		// the order count and amount.
		assertEquals("钱程  13900000012 订单数：1  消费金额：￥15.80", row(list, 0));
		// Each tab reorders the same ten buyers. names keys its wait on the new first name, so 吴敏
		// here and 冯雪 below mark the new order.
		customers.findViewById(R.id.custom_order_tv).performClick();
		assertEquals("吴敏 钱程 冯雪 郑强 周杰 孙丽 赵磊 陈静 王芳 李华", names(list, "吴敏"));
		customers.findViewById(R.id.custom_sum_tv).performClick();
		assertEquals("冯雪 王芳 郑强 周杰 李华 赵磊 吴敏 孙丽 钱程 陈静", names(list, "冯雪"));
	}

	@Test
	public void searchFindsAPhoneAndItsRowOpensTheDetail() throws Exception {
		fromShopTab(R.id.myshop_shop_customer_mgr_btn, CustomerManagerActivity.class).findViewById(R.id.top_id_right_nav)
				.performClick();
		SearchActivity search = open(SearchActivity.class, waitForActivity(SearchActivity.class));
		ListView list = (ListView) search.findViewById(R.id.listview);
		// "0008" matches only 吴敏's number 13900000008.
		enter(search, "0008");
		assertEquals("吴敏", names(list, "吴敏"));
		// Clicking the result row starts the customer detail.
		list.getAdapter().getView(0, null, list).performClick();
		CustomerDetailActivity detail = open(CustomerDetailActivity.class, waitForActivity(CustomerDetailActivity.class));
		waitForText(detail, R.id.customer_name, "吴敏");
		assertEquals("13900000008 wumin_sz 苏州市工业园区星湖街5号 工作日送货", text(detail, R.id.customer_phone) + " "
				+ text(detail, R.id.customer_wechat) + " " + text(detail, R.id.customer_address) + " " + text(detail, R.id.customer_memo));

		// A name without a match leaves the search list empty.
		noItemsFor(search, "王五");
	}

	@Test
	public void aBuyerWithoutPaidOrdersHasNoDetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class);
		// 刘洋 has no paid order, so the detail opened for that name and phone cannot load.
		intent.putExtra(CustomerDetailActivity.INTENT_CUSTOMER_NAME, "刘洋");
		intent.putExtra(CustomerDetailActivity.INTENT_CUSTOMER_PHONE, "13900000004");
		CustomerDetailActivity detail = open(CustomerDetailActivity.class, intent);
		waitForToast(R.string.common_load_failure, 500);
		// On failure the failure view shows and the page content stays hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_fail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.page_content).getVisibility());
	}

	/** The row's two lines. */
	private static String row(ListView list, int i) {
		// Builds a fresh row view for position i, with a null convertView.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
				+ ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	/** The names of the list's rows, once the first is first. */
	private static String names(final ListView list, final String first) throws Exception {
		waitUntil(first + " first", new Callable<Boolean>() {
			public Boolean call() {
				// Requires the name followed by a space, so a longer name with the same beginning
				// does not match.
				return list.getAdapter().getCount() > 0 && row(list, 0).startsWith(first + " ");
			}
		});
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The text before the first space is the name: "钱程  13900000012 …" gives 钱程.
			names += (i > 0 ? " " : "") + row(list, i).split(" ")[0];
		}
		return names;
	}
}
