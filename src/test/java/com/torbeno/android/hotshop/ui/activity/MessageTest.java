/*
 * Tests messages shown on MainActivity's Message tab. setUp starts the server, builds MainActivity
 * and opens the Message tab as a guest; each test then logs in a seller under its own id and
 * delivers pushes by broadcasting the push-service action carrying a JSON message_string. The
 * tests check the notification raised, the unread counts and red dot, and the screen that each row
 * or link starts. Helpers read view state, with a hidden count reading as "", build list rows
 * straight from the adapter, and fetch the server's static pages over HTTP.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.db.DataBaseHelper;
import com.torbeno.android.hotshop.db.dao.MessageDao;
import com.torbeno.android.hotshop.db.dao.UserDao;
import com.torbeno.android.hotshop.domain.vo.MessageVO;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.income.MyIncomeActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductEditActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.OrderDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ShopSettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Messages: a push from arrival to opening, the Message tab, system and refund messages, the message assistant. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	private Application mApp;
	/**
	 * Kept as the controller rather than the activity so tests can call newIntent and pause/resume
	 * on it.
	 */
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() throws Exception {
		startServer();
		mApp = RuntimeEnvironment.getApplication();
		// setup runs the activity through create, start and resume before any view is looked up.
		mMain = Robolectric.buildActivity(MainActivity.class).setup();
		mMain.get().findViewById(R.id.message_rl).performClick();
		waitForActivity(RegisterOrLoginActivity.class); // the Sales tab beside it asks a guest once
	}

	/**
	 * Logs in the seller whose shop has no orders (13900139000), so that only messages light the red dot; message rows outlive a test, so each test knows the seller by its own id,
	 * and the app is told of the changed user again (a second login broadcast).
	 */
	private void seller(String id) throws Exception {
		// The logged-in user's id is overwritten in place and that user is then stored, so stored
		// messages and lookups use this id.
		login("13900139000", PWD).setId(id);
		new UserDao(mApp).addUser(BizCoreDataManager.getInstance(mApp).getUserInfo());
		IntentManager.sendLoginBroadcast(mApp);
		// Runs the receivers queued by the broadcast before the test inspects the tab.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers a message as the push service does. */
	private void push(String json) {
		// setPackage limits the broadcast to this app; message_string carries the JSON the
		// receiver parses.
		mApp.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(mApp.getPackageName())
				.putExtra("message_string", json));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		TextView view = (TextView) mMain.get().findViewById(id);
		// A hidden count reads as "", so asserting "" covers both a hidden view and an empty one.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private boolean redDot() {
		// The dot is searched only inside message_rl, so it is the Message tab's own indicator.
		return mMain.get().findViewById(R.id.message_rl).findViewById(R.id.main_tab_indicator_id_point)
				.getVisibility() == View.VISIBLE;
	}

	/** Taps the row of the Message tab and opens the screen it starts. */
	private <T extends android.app.Activity> T tap(int row, Class<T> cls) throws Exception {
		mMain.get().findViewById(row).performClick();
		return open(cls, waitForActivity(cls));
	}

	private static View row(android.app.Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// A fresh row view built from the adapter, which works without the ListView having laid
		// out its children.
		return list.getAdapter().getView(position, null, list);
	}

	/** The page at url, which answers http; its text when 200 (as text/html). */
	static String page(String url, int http) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The status is asserted first; for anything but 200 the body is never read and null is
		// returned.
		assertEquals(http, c.getResponseCode());
		if (http != 200) {
			return null;
		}
		assertEquals("text/html;charset=UTF-8", c.getContentType());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void aPushedOrderMessageNotifiesLightsTheTabAndOpensTheOrder() throws Exception {
		mMain.get().findViewById(R.id.message_system_rl).performClick();
		// As a guest, tapping the system row asks for a login and passes NEED_CANCEL_BUTTON as
		// true.
		assertTrue(waitForActivity(RegisterOrLoginActivity.class).getBooleanExtra("NEED_CANCEL_BUTTON", false));

		seller("1701");
		assertEquals("", text(R.id.message_system_count));
		assertFalse(redDot());
		// Type 3 for seller 1701, with data0 as the order id that the row later opens.
		push("{\"type\":3,\"createdAt\":1700000000000,\"title\":\"新订单已付款\",\"desc\":\"订单O17已付款\","
				+ "\"userId\":\"1701\",\"data0\":\"O17\"}");

		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push must have raised a notification; its saved content intent is what tapping it
		// would start.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新订单已付款", n.extras.getString(Notification.EXTRA_TITLE));
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		// Moving to the Shop tab first means the following check proves that newIntent with the
		// notification's intent switches the pager to item 1.
		mMain.get().findViewById(R.id.home_rl).performClick();
		mMain.newIntent(opens);
		assertEquals(1, ((ViewPager) mMain.get().findViewById(R.id.content_viewpager)).getCurrentItem());
		assertTrue(redDot());
		assertEquals("1", text(R.id.message_system_count));

		MessageSystemActivity system = tap(R.id.message_system_rl, MessageSystemActivity.class);
		View first = row(system, 0);
		assertEquals("新订单已付款", ((TextView) first.findViewById(R.id.message_title)).getText().toString());
		// The indicator is visible while the row is still unread.
		assertEquals(View.VISIBLE, first.findViewById(R.id.message_indictor).getVisibility());
		first.performClick();
		// Tapping the order message starts OrderDetailActivity with data0 as orderId.
		assertEquals("O17", waitForActivity(OrderDetailActivity.class).getStringExtra("orderId"));

		// The count and dot are read again after a pause/resume of MainActivity; opening the
		// message has cleared both.
		mMain.pause().resume();
		assertEquals("", text(R.id.message_system_count));
		assertFalse(redDot());
	}

	@Test
	public void pushesWithoutAStoredUserOrATitleAreDroppedAndOnesForAllNotifyNobody() throws Exception {
		// With no stored user, the following push for 1702 is dropped: zero operation messages.
		TableUtils.clearTable(OpenHelperManager.getHelper(mApp, DataBaseHelper.class).getConnectionSource(),
				UserInfoVO.class);
		MessageDao dao = new MessageDao(mApp);
		push("{\"type\":1,\"title\":\"活动\",\"userId\":\"1702\"}");
		assertEquals(0, dao.getMessagesByType("1702", EMessageType.MESSAGE_TYPE_OPERATION).size());

		seller("1702");
		// A second stored user shows that a push without userId is stored for each stored user.
		UserInfoVO other = new UserInfoVO();
		other.setId("1702-2");
		new UserDao(mApp).addUser(other);
		// A push without a title is dropped even though its user is stored.
		push("{\"type\":1,\"desc\":\"没有标题\",\"userId\":\"1702\"}");
		assertEquals(0, dao.getMessagesByType("1702", EMessageType.MESSAGE_TYPE_OPERATION).size());
		push("{\"type\":1,\"title\":\"全体卖家\"}");
		List<MessageVO> mine = dao.getMessagesByType("1702", EMessageType.MESSAGE_TYPE_OPERATION);
		assertEquals(1, mine.size());
		assertEquals("全体卖家", mine.get(0).getTitle());
		assertEquals(1, dao.getMessagesByType("1702-2", EMessageType.MESSAGE_TYPE_OPERATION).size());
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push for all stores a row for 1702 and 1702-2 but raises no notification, while the
		// system count still rises to 1.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertEquals("1", text(R.id.message_system_count));
	}

	@Test
	public void theFirstLoginAddsHowToDrawCashOnceAndSystemMessagesOpenByType() throws Exception {
		UserInfoVO stored = new UserInfoVO();
		stored.setId("1703");
		new UserDao(mApp).addUser(stored);
		seller("1703");
		// createdAt one minute ahead keeps the income message newest, so the test expects it at
		// row 0 and the cash message at row 1.
		push("{\"type\":4,\"createdAt\":" + (System.currentTimeMillis() + 60000) + ",\"title\":\"收入到账\",\"userId\":\"1703\"}");
		// Two unread: the pushed income message plus the 如何提现 message added at login.
		assertEquals("2", text(R.id.message_system_count));

		MessageSystemActivity system = tap(R.id.message_system_rl, MessageSystemActivity.class);
		ListAdapter rows = ((ListView) system.findViewById(R.id.listview)).getAdapter();
		assertEquals(2, rows.getCount());
		MessageVO cash = (MessageVO) rows.getItem(1);
		assertEquals("如何提现", cash.getTitle());
		assertEquals("assets://ic_msg_notice1.png", cash.getImageUrl());

		row(system, 1).performClick();
		Intent web = waitForActivity(WebActivity.class);
		// The cash row starts WebActivity with the server's cash page and its title; fetching that
		// page confirms the server serves it.
		assertEquals(AConstants.API_URL + "/static/about/cash.html", web.getStringExtra("URL"));
		assertEquals("如何提现", web.getStringExtra("TITLE"));
		assertTrue(page(web.getStringExtra("URL"), 200).contains("支付宝"));
		row(system, 0).performClick();
		// The type 4 income row opens MyIncomeActivity.
		waitForActivity(MyIncomeActivity.class);
	}

	@Test
	public void refundMessagesAreReadOnOpeningAndARowFollowsItsOrder() throws Exception {
		seller("1704");
		push("{\"type\":6,\"createdAt\":1,\"title\":\"买家申请退款\",\"userId\":\"1704\",\"data0\":\"O41\",\"data1\":\"退款中\"}");
		// createdAt 1 and 2 make O42 newer, so O41 sits at row 1.
		push("{\"type\":6,\"createdAt\":2,\"title\":\"买家申请退款\",\"userId\":\"1704\",\"data0\":\"O42\",\"data1\":\"退款中\"}");
		assertEquals("2", text(R.id.message_refund_count));

		MessageRefundListActivity refunds = tap(R.id.message_refund_rl, MessageRefundListActivity.class);
		// Opening the refund list marks both read; the count is gone after MainActivity's
		// pause/resume.
		mMain.pause().resume();
		assertEquals("", text(R.id.message_refund_count));
		// The description shows data1 in 【】.
		assertEquals("【退款中】", ((TextView) row(refunds, 1).findViewById(R.id.message_desc)).getText().toString());

		row(refunds, 1).performClick();
		// The row starts its order screen for a result with request code 0.
		ShadowActivity.IntentForResult order = shadowOf(refunds).getNextStartedActivityForResult();
		assertEquals(0, order.requestCode);
		assertEquals("O41", order.intent.getStringExtra("orderId"));
		// Returning REFUNDID O41 with status 退款成功 updates that row's shown status once the main
		// looper has run.
		shadowOf(refunds).receiveResult(order.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("REFUNDID", "O41").putExtra("REFUNDSTATUS", "退款成功"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("【退款成功】", ((TextView) row(refunds, 1).findViewById(R.id.message_desc)).getText().toString());
	}

	@Test
	public void theAssistantsLinksOpenTheirScreens() throws Exception {
		seller("1705");
		MsgAssistWebActivity assistant = tap(R.id.message_assistant_rl, MsgAssistWebActivity.class);
		String url = AConstants.API_URL + "/static/msg/assistant.html";
		assertEquals("消息助手", assistant.getIntent().getStringExtra("TITLE"));
		// The assistant loads the server's assistant page into its WebView; an unknown static page
		// answers 404.
		assertEquals(url, shadowOf((WebView) assistant.findViewById(R.id.webview)).getLastLoadedUrl());
		page(AConstants.API_URL + "/static/msg/none.html", 404);
		assertTrue(page(AConstants.API_URL + "/static/shop/move.html", 200).contains("搬家"));

		List<String> links = new ArrayList<String>();
		Matcher m = Pattern.compile("href=\"(kkkd://[^\"]+)\"").matcher(page(url, 200));
		while (m.find()) {
			links.add(m.group(1));
		}
		Class<?>[] opens = { ShopSettingActivity.class, ProductEditActivity.class, WebActivity.class, MainActivity.class };
		assertEquals(opens.length, links.size());
		List<Intent> started = new ArrayList<Intent>();
		for (int i = 0; i < opens.length; i++) {
			// A fresh assistant screen for each link, because handling a link finishes the page.
			MsgAssistWebActivity page = open(MsgAssistWebActivity.class, assistant.getIntent());
			WebView web = (WebView) page.findViewById(R.id.webview);
			// Calls the page's WebViewClient as WebView would; true means the app handled the link
			// itself.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(i)));
			assertTrue(page.isFinishing());
			started.add(waitForActivity(opens[i]));
		}
		// Extras carried by each link: section and item 0 for shop settings, isNew for product
		// editing, the shop-move URL for the web page, and the Sales tab for MainActivity.
		assertEquals(0, started.get(0).getIntExtra("SECTION", -1));
		assertEquals(0, started.get(0).getIntExtra("ITEM", -1));
		assertTrue(started.get(1).getBooleanExtra("isNew", false));
		assertEquals(AConstants.REQUEST_API.SHOP_API.SHOP_MOVE, started.get(2).getStringExtra("URL"));
		assertEquals("SalesTab", started.get(3).getStringExtra("MAIN_TABID"));
	}
}
