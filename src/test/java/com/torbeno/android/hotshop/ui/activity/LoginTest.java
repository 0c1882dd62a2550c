/*
 * Drives login end to end through AccountTestHelper, with setUp calling startServer before each
 * test and the noneInFlight rule applied around every test. One test reaches LoginActivity from
 * the Shop tab's order button by way of the register-or-login choice, types the phone and
 * password, and waits for the stored user and then the shop name to appear. The other submits five
 * bad pairs into one LoginActivity and waits for the matching toast after each.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForUser;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.ecmoho.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Logging in: the Shop tab then shows the user's shop; the phone pattern, the password length, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * Passed to type together with values listed phone first and password second, as every call
	 * here does.
	 */
	private static final int[] FIELDS = { R.id.login_id_phone, R.id.login_id_pwd };

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@Test
	public void loginShowsTheUsersShopOnTheShopTab() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		final TextView shopName = (TextView) main.findViewById(R.id.myshop_name);
		// Before any login the shop name shows the not-logged-in string, so the later change can
		// only come from the login.
		assertEquals(main.getString(R.string.common_not_login), shopName.getText().toString());

		main.findViewById(R.id.myshop_shop_order_mgr_btn).performClick();
		// waitForActivity hands back the started intent, which open uses to build that screen.
		RegisterOrLoginActivity choice = open(RegisterOrLoginActivity.class, waitForActivity(RegisterOrLoginActivity.class));
		choice.findViewById(R.id.btn_login).performClick();
		LoginActivity login = open(LoginActivity.class, waitForActivity(LoginActivity.class));
		type(login, FIELDS, PHONE, PWD);
		submit(login);
		// The user stored for PHONE must carry the account's name, and the login screen must have
		// finished itself.
		assertEquals("张小明", waitForUser(PHONE).getName());
		assertTrue(login.isFinishing());
		// The shop name changes after the login completes, so it is polled until it matches rather
		// than read once.
		waitUntil("the shop on the Shop tab", new Callable<Boolean>() {
			public Boolean call() {
				return "小明的鲜果铺".equals(shopName.getText().toString());
			}
		});
	}

	@Test
	public void phonePatternPasswordLengthAndAWrongPasswordAreRefused() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// In order: an 11-digit number starting 128 and a 10-digit number (both phone errors), a
		// 5-character and a 19-character password (both password errors), then a well-formed pair
		// with the wrong password.
		String[][] tries = { { "12800138000", PWD }, { "1380013800", PWD }, { PHONE, "12345" },
				{ PHONE, "1234567890123456789" }, { PHONE, "654321" } };
		// toasts[i] is the toast expected for tries[i]; both arrays must keep the same length and
		// order.
		int[] toasts = { R.string.login_phone_error, R.string.login_phone_error, R.string.login_pwd_error,
				R.string.login_pwd_error, R.string.login_phone_pwd_failure };
		for (int i = 0; i < tries.length; i++) {
			type(login, FIELDS, tries[i]);
			submit(login);
			waitForToast(toasts[i]);
		}
		// None of the five refused tries leaves a logged-in user behind.
		assertNull(BizCoreDataManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo());
	}
}
