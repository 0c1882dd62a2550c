/*
 * Drives the account screens against the stub server. One test opens the account screen from the
 * Setting tab, checks the masked phone, name and id number, changes the password, logs out, and
 * logs in again with the new password. The other checks that unequal new passwords and a wrong old
 * password are refused. Before each test, setUp starts a fresh server and logs in the seeded user.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.click;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForSalesPage;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.ecmoho.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account from the Setting tab: what it shows, changing the password, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The rule counts the app's HTTP and image tasks from the test's start and holds the test's
	 * end until none is running.
	 */
	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * The fields are in the order old password, new password, confirmation, matching the texts
	 * passed to type.
	 */
	private static final int[] FIELDS = { R.id.modify_oldpwd_et, R.id.modify_pwd_newpwd_et,
			R.id.modify_pwd_newpwd_confirm_et };

	@Before
	public void setUp() throws Exception {
		startServer();
		login(PHONE, PWD);
	}

	@Test
	public void accountShowsTheUserChangesThePasswordAndLogsOut() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.setting_rl).performClick();
		// Waiting for the Sales tab's first page before tapping means the next started activity
		// the test waits for is the account screen.
		waitForSalesPage(main); // while the user is still signed in
		main.findViewById(R.id.setting_account_btn).performClick();
		AccountActivity account = open(AccountActivity.class, waitForActivity(AccountActivity.class));
		// Only the first three and last four digits of PHONE stay visible.
		assertEquals("138****8000", text(account, R.id.account_tv));
		assertEquals("张**", text(account, R.id.account_name_tv));
		assertEquals("310101****1234", text(account, R.id.account_identity_card_tv));

		account.findViewById(R.id.account_modify_pwd).performClick();
		ModifyPwdActivity modify = open(ModifyPwdActivity.class, waitForActivity(ModifyPwdActivity.class));
		type(modify, FIELDS, PWD, "654321", "654321");
		submit(modify);
		// submit cleared earlier toasts, so this toast can only come from this submit.
		waitForToast(R.string.modify_pwd_success_tip);
		assertTrue(modify.isFinishing());

		account.findViewById(R.id.account_exit).performClick();
		// The logout confirmation is the last dialog the account screen showed.
		Dialog quit = shadowOf(account).getDialogById(shadowOf(account).getLastShownDialogId());
		assertTrue(quit.isShowing());
		click(quit.getWindow().getDecorView(), account.getString(R.string.common_ok));
		// Confirming clears the signed-in user, and LoginActivity is started next.
		assertNull(BizCoreDataManager.getInstance(account).getUserInfo());
		waitForActivity(LoginActivity.class);
		// This login passes only if the server kept "654321" as the new password.
		login(PHONE, "654321");
	}

	@Test
	public void aWrongOldPasswordAndUnequalNewOnesAreRefused() throws Exception {
		// Opened directly with no intent, since setUp has already signed the user in.
		ModifyPwdActivity modify = open(ModifyPwdActivity.class, null);
		// The new password and its confirmation differ in the last digit.
		type(modify, FIELDS, PWD, "654321", "654320");
		submit(modify);
		waitForToast(R.string.modify_pwd_newpwd_confirm_no_match);
		type(modify, FIELDS, "111111", "654321", "654321");
		submit(modify);
		// The server's refusal text is formatted into the failure toast.
		waitForToast(R.string.modify_pwd_failure_with_info_tip, "原密码错误");
		// After a refusal the screen stays open so the user can correct the fields.
		assertFalse(modify.isFinishing());
	}

	private static String text(AccountActivity account, int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}
}
