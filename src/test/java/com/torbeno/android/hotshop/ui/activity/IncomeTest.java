/*
 * Tests the income screens against the started server; each test logs in a user itself or
 * registers a new one. openIncome clears the income kept in BizCoreDataManager and waits until the
 * Shop tab's income screen has loaded it again. Child screens are opened by waitForActivity and
 * open, and returnTo hands a child's result to its parent once it is finishing, as the system
 * would. Chains such as card form to account choice to income screen go back one step at a time.
 * pickBank walks the bank list the same way.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.fromShopTab;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.smsCode;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForNoneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForUser;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.domain.vo.BankInfo;
import com.torbeno.android.hotshop.domain.vo.IncomeTotalVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.income.BankListActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.IncomeListActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyAccountSelectActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyAlipayInfoActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyCardInfoActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyCardModifyActivity;
import com.torbeno.android.hotshop.ui.activity.main.income.MyIncomeActivity;
import com.torbeno.android.hotshop.ui.adapter.MyIncomeAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Income: the overview and its history, the payout card, the account type, Alipay, binding after registering. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

	/**
	 * The test rule built by noneInFlight.
	 */
	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/** The seeded user with a shop and nothing else. */
	private static final String SECOND = "13900139000";
	/**
	 * Masked on screen as 6225****7831: the first four and the last four digits.
	 */
	private static final String NEW_CARD = "6225881234567831";
	/**
	 * The fields typed when an existing card is changed. There the holder's name and ID are fixed,
	 * and only card number and code are entered.
	 */
	private static final int[] CARD_FIELDS = { R.id.mycard_modify_bankcard_cardno, R.id.mycard_modify_sms_send_code_et };
	/**
	 * The whole form for a first card: name, ID number, card number, code, in the order of type's
	 * values.
	 */
	private static final int[] FORM_FIELDS = { R.id.mycard_modify_bankcard_accountname, R.id.mycard_modify_bankcard_idcard,
			R.id.mycard_modify_bankcard_cardno, R.id.mycard_modify_sms_send_code_et };
	private static final int[] ALIPAY_FIELDS = { R.id.myalipay_accountname_et, R.id.myalipay_account_et };

	@Before
	public void setUp() throws Exception {
		// No login here, because the tests log in different users or register a new one.
		startServer();
	}

	@Test
	public void theShopTabShowsTheIncomeAndItsHistoryPageByPage() throws Exception {
		login(PHONE, PWD);
		MyIncomeActivity income = openIncome();
		// The order is balance, total, frozen, then withdrawing, as in assertAmounts.
		assertAmounts(income, "1280.50", "1270.00", "356.00", "200.00");
		assertAccount(income, "银行卡", "中国工商银行", "6222****7894");

		((View) income.findViewById(R.id.total_money_tv).getParent()).performClick();
		IncomeListActivity history = open(IncomeListActivity.class, waitForActivity(IncomeListActivity.class));
		ListView rows = (ListView) history.findViewById(R.id.myincome_list);
		// The first page holds 10 records, newest first, starting with order 50012.
		waitForRows(rows, 10);
		assertEquals("订单 50012 已完成", ((IncomeTotalVO) rows.getItemAtPosition(0)).getMemo());
		rows.setSelection(9);
		// Selecting row 9 only takes effect after the main looper runs its layout.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, rows.getLastVisiblePosition());
		// The scroll-idle callback is called directly with the last row visible. The 250 ms of
		// looper time then let the next page load, which adds 2 records and ends with order 50001.
		history.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		waitForRows(rows, 12);
		assertEquals("订单 50001 已完成", ((IncomeTotalVO) rows.getItemAtPosition(11)).getMemo());

		MyIncomeAdapter adapter = new MyIncomeAdapter(history);
		adapter.addItem((IncomeTotalVO) rows.getItemAtPosition(0));
		adapter.addItem(new IncomeTotalVO()); // a record with nothing filled in
		View row = adapter.getView(0, null, rows);
		// Reusing the row view for an empty record must clear every field the full record had
		// filled, so no stale text remains.
		adapter.getView(1, row, rows);
		for (int id : new int[] { R.id.myincome_item_money, R.id.myincome_item_desc, R.id.myincome_item_time, R.id.myincome_item_status }) {
			assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
		}
	}

	@Test
	public void withNoIncomeTheBankCardIsBoundBeforeItIsChosen() throws Exception {
		login(SECOND, PWD);
		MyIncomeActivity income = openIncome();
		// SECOND has no income: all amounts are zero, no account is set, and the account row is
		// hidden.
		assertAmounts(income, "0.00", "0.00", "0.00", "0.00");
		assertEquals("未设置", text(income, R.id.select_account_tv));
		assertEquals(View.GONE, income.findViewById(R.id.account_ll).getVisibility());
		((View) income.findViewById(R.id.total_money_tv).getParent()).performClick();
		// Without income the history does not open, and no activity is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		income.findViewById(R.id.select_account_ll).performClick();
		Intent selectRequest = waitForActivity(MyAccountSelectActivity.class);
		MyAccountSelectActivity select = open(MyAccountSelectActivity.class, selectRequest);
		// With no card bound, the bank choice is unchecked, and clicking it leads to the card
		// form.
		assertFalse(((CheckedTextView) select.findViewById(R.id.income_account_select_bank)).isChecked());
		select.findViewById(R.id.income_account_select_bank).performClick();
		Intent modifyRequest = waitForActivity(MyCardModifyActivity.class);
		MyCardModifyActivity modify = open(MyCardModifyActivity.class, modifyRequest);
		pickBank(modify, "招商银行");
		type(modify, FORM_FIELDS, "李小红", "110101199003071233", NEW_CARD, smsCode(SECOND));
		submit(modify);
		waitForToast(R.string.income_bankcard_save_success_tip);
		// The form's result goes to the choice screen, then the choice screen's result goes to the
		// income screen.
		returnTo(select, modifyRequest, modify);
		returnTo(income, selectRequest, select);
		assertAccount(income, "银行卡", "招商银行", "6225****7831");
	}

	@Test
	public void theCardIsChangedFromItsInfoScreen() throws Exception {
		login(PHONE, PWD);
		MyIncomeActivity income = openIncome();
		income.findViewById(R.id.account_ll).performClick();
		Intent infoRequest = waitForActivity(MyCardInfoActivity.class);
		MyCardInfoActivity info = open(MyCardInfoActivity.class, infoRequest);
		assertEquals("6222****7894", text(info, R.id.mycard_info_cardno_tv));
		assertEquals("张小明", text(info, R.id.mycard_info_accountname_tv));

		submit(info);
		Intent modifyRequest = waitForActivity(MyCardModifyActivity.class);
		MyCardModifyActivity modify = open(MyCardModifyActivity.class, modifyRequest);
		// Changing a bound card keeps the holder's name and ID, so those fields are disabled.
		assertFalse(modify.findViewById(R.id.mycard_modify_bankcard_accountname).isEnabled());
		assertFalse(modify.findViewById(R.id.mycard_modify_bankcard_idcard).isEnabled());
		pickBank(modify, "招商银行");
		type(modify, CARD_FIELDS, NEW_CARD, smsCode(PHONE));
		submit(modify);
		waitForToast(R.string.income_bankcard_save_success_tip);
		returnTo(info, modifyRequest, modify);
		assertEquals("招商银行", text(info, R.id.mycard_info_bankname_tv));
		assertEquals("6225****7831", text(info, R.id.mycard_info_cardno_tv));
		info.findViewById(R.id.top_id_back).performClick();
		returnTo(income, infoRequest, info);
		assertAccount(income, "银行卡", "招商银行", "6225****7831");
		// A freshly loaded income screen shows the new card too, so the change was saved on the
		// server.
		assertAccount(openIncome(), "银行卡", "招商银行", "6225****7831");
	}

	@Test
	public void choosingAlipayAsksForTheAccountThenItsRowChangesIt() throws Exception {
		login(PHONE, PWD);
		MyIncomeActivity income = openIncome();
		income.findViewById(R.id.select_account_ll).performClick();
		Intent selectRequest = waitForActivity(MyAccountSelectActivity.class);
		MyAccountSelectActivity select = open(MyAccountSelectActivity.class, selectRequest);
		// The bound card is the current account, so the bank choice starts checked.
		assertTrue(((CheckedTextView) select.findViewById(R.id.income_account_select_bank)).isChecked());
		select.findViewById(R.id.income_account_select_alipay).performClick();
		Intent alipayRequest = waitForActivity(MyAlipayInfoActivity.class);
		MyAlipayInfoActivity alipay = open(MyAlipayInfoActivity.class, alipayRequest);
		type(alipay, ALIPAY_FIELDS, "张小明", "zhangxm@example.com");
		submit(alipay);
		waitForToast(R.string.income_alipay_save_success_tip);
		returnTo(select, alipayRequest, alipay);
		returnTo(income, selectRequest, select);
		// For Alipay the name shown is 支付宝 and the number is the account.
		assertAccount(income, "支付宝", "支付宝", "zhangxm@example.com");

		income.findViewById(R.id.account_ll).performClick();
		alipayRequest = waitForActivity(MyAlipayInfoActivity.class);
		alipay = open(MyAlipayInfoActivity.class, alipayRequest);
		assertEquals("张小明", text(alipay, R.id.myalipay_accountname_et));
		assertEquals("zhangxm@example.com", text(alipay, R.id.myalipay_account_et));
		// Only the account changes; the holder's name kept from before stays.
		type(alipay, new int[] { R.id.myalipay_account_et }, "13800138000");
		submit(alipay);
		waitForToast(R.string.income_alipay_save_success_tip);
		returnTo(income, alipayRequest, alipay);
		assertAccount(income, "支付宝", "支付宝", "13800138000");
		// The new account also survives a fresh load.
		assertAccount(openIncome(), "支付宝", "支付宝", "13800138000");
	}

	@Test
	public void aCardBoundRightAfterRegisteringIsThenChosenAtOnce() throws Exception {
		// A new phone goes through registration: phone, SMS code, password, then the success
		// screen, whose button opens the card form.
		String phone = "13912345678";
		RegisterPhoneActivity register = open(RegisterPhoneActivity.class, null);
		type(register, new int[] { R.id.register_id_phone }, phone);
		submit(register);
		RegisterAuthCodeActivity code = open(RegisterAuthCodeActivity.class, waitForActivity(RegisterAuthCodeActivity.class));
		type(code, new int[] { R.id.register_authcode }, smsCode(phone));
		submit(code);
		RegisterPasswordActivity pwd = open(RegisterPasswordActivity.class, waitForActivity(RegisterPasswordActivity.class));
		type(pwd, new int[] { R.id.register_id_pwd, R.id.register_id_pwd_confirm }, "abc123", "abc123");
		submit(pwd);
		waitForUser(phone);
		RegisterSuccessActivity done = open(RegisterSuccessActivity.class, waitForActivity(RegisterSuccessActivity.class));
		done.findViewById(R.id.register_complete_editprofile).performClick();
		MyCardModifyActivity modify = open(MyCardModifyActivity.class, waitForActivity(MyCardModifyActivity.class));
		// The card form sends its SMS code on opening. The wait is for that toast's text.
		waitUntil("the card code sent", new Callable<Boolean>() {
			public Boolean call() {
				return "短信发送请求已发送，请等待接受短信".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		pickBank(modify, "中国银行");
		type(modify, FORM_FIELDS, "王大伟", "110101199003071233", NEW_CARD, smsCode(phone));
		submit(modify);
		waitForToast(R.string.income_bankcard_save_success_tip);
		// Saving closes the form, but no income has been loaded, so BizCoreDataManager still has
		// none.
		assertTrue(modify.isFinishing());
		assertNull(BizCoreDataManager.getInstance(modify).getIncome());

		MyIncomeActivity income = openIncome();
		// The bound card is not chosen yet. Picking the bank on the choice screen makes it the
		// account at once, without the card form.
		assertEquals("未设置", text(income, R.id.select_account_tv));
		income.findViewById(R.id.select_account_ll).performClick();
		Intent selectRequest = waitForActivity(MyAccountSelectActivity.class);
		MyAccountSelectActivity select = open(MyAccountSelectActivity.class, selectRequest);
		select.findViewById(R.id.income_account_select_bank).performClick();
		returnTo(income, selectRequest, select);
		assertAccount(income, "银行卡", "中国银行", "6225****7831");
	}

	@Test
	public void anInvalidCardNumberAndAWrongCodeAreRefused() throws Exception {
		login(PHONE, PWD);
		MyCardModifyActivity modify = open(MyCardModifyActivity.class, null);
		String code = smsCode(PHONE);
		pickBank(modify, "招商银行");
		// This card number differs from NEW_CARD only in its last digit and is refused as invalid.
		type(modify, CARD_FIELDS, "6225881234567832", code);
		submit(modify);
		waitForToast(R.string.income_bankcard_cardno_not_pass);
		// A code certain to differ from the one sent.
		type(modify, CARD_FIELDS, NEW_CARD, code.equals("000000") ? "111111" : "000000");
		submit(modify);
		// The failure toast carries the server's reason, formatted with common_error_info_tip. The
		// form stays open.
		waitForToast(R.string.income_bankcard_save_failure_tip, modify.getString(R.string.common_error_info_tip, "验证码错误"));
		assertFalse(modify.isFinishing());

		// offline, once the countdown is over: the button comes back after saying why nothing was sent
		shadowOf((ConnectivityManager) modify.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		modify.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		View send = modify.findViewById(R.id.mycard_modify_sms_send_btn);
		send.performClick();
		waitForToast(R.string.common_network_unavaiable);
		// When sending fails for lack of network, the button is enabled again.
		assertTrue(send.isEnabled());
	}

	@Test
	public void anAccountChosenAfterTheIncomeFailedToLoadShowsOnTheIncomeScreen() throws Exception {
		login(PHONE, PWD);
		MyIncomeActivity income = openIncome();
		// Clearing the income acts like a failed load. Choosing an account must still reload it
		// and show it.
		BizCoreDataManager.getInstance(income).setIncome(null); // as after a failed load
		income.findViewById(R.id.select_account_ll).performClick();
		Intent selectRequest = waitForActivity(MyAccountSelectActivity.class);
		MyAccountSelectActivity select = open(MyAccountSelectActivity.class, selectRequest);
		select.findViewById(R.id.income_account_select_bank).performClick();
		returnTo(income, selectRequest, select);
		// Waits for the reload that choosing the account starts.
		waitForNoneInFlight();
		assertAccount(income, "银行卡", "中国工商银行", "6222****7894");
	}

	/** Opens 我的收入 from the Shop tab, once the shop is loaded, and waits for the income. */
	private static MyIncomeActivity openIncome() throws Exception {
		// Clears the kept income first, so the wait sees this screen's load and not a value left
		// from earlier.
		BizCoreDataManager.getInstance(RuntimeEnvironment.getApplication()).setIncome(null);
		final MyIncomeActivity income = fromShopTab(R.id.myshop_shop_income_mgr_btn, MyIncomeActivity.class);
		waitUntil("the income", new Callable<Boolean>() {
			public Boolean call() {
				return BizCoreDataManager.getInstance(income).getIncome() != null;
			}
		});
		return income;
	}

	/** Picks the bank from BankListActivity, opened from the form's bank row. */
	private static void pickBank(MyCardModifyActivity modify, final String name) throws Exception {
		modify.findViewById(R.id.mycard_modify_bankcard_bankname).performClick();
		Intent request = waitForActivity(BankListActivity.class);
		BankListActivity banks = open(BankListActivity.class, request);
		final ListView list = (ListView) banks.findViewById(R.id.listview);
		// The bank list holds five banks. Each is checked, and the row whose name matches is
		// clicked.
		waitForRows(list, 5);
		for (int i = 0; i < 5; i++) {
			if (name.equals(((BankInfo) list.getItemAtPosition(i)).getBankName())) {
				list.performItemClick(null, i, i);
			}
		}
		returnTo(modify, request, banks);
		// The bank chosen in the list appears on the form's bank row.
		assertEquals(name, text(modify, R.id.mycard_modify_bankcard_bankname));
	}

	/** Hands the finished child's result to the parent, as the system does. */
	private static void returnTo(Activity parent, Intent request, final Activity child) throws Exception {
		waitUntil(child.getClass().getSimpleName() + " finishing", new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		// Delivers the child's result code and intent to the parent as onActivityResult for the
		// request intent.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so a partial page keeps the wait going.
				return list.getCount() == count;
			}
		});
	}

	private static void assertAmounts(MyIncomeActivity income, String balance, String total, String frozen, String withdraw) {
		assertEquals(balance, text(income, R.id.no_withdrawal_money_tv));
		assertEquals(total, text(income, R.id.total_money_tv));
		assertEquals(frozen, text(income, R.id.freeze_money_money_tv));
		assertEquals(withdraw, text(income, R.id.withdrawaling_tv));
	}

	private static void assertAccount(MyIncomeActivity income, String type, String name, String number) {
		assertEquals(View.VISIBLE, income.findViewById(R.id.account_ll).getVisibility());
		assertEquals(type, text(income, R.id.select_account_tv));
		assertEquals(name, text(income, R.id.account_name_tv));
		assertEquals(number, text(income, R.id.account_tv));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
