/*
 * Drives registration through the app's screens with Robolectric against a test server that setUp
 * starts before each test. One test walks the happy path from the Shop tab: phone, the SMS code
 * the server issued for that phone, then a password. It then checks the success toast, the user
 * record and the new shop's name on the Shop tab. The other test enters from the Setting tab and
 * feeds each screen input it must refuse. It opens the next screen directly through IntentManager,
 * so each step's checks are exercised on their own.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.smsCode;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForSalesPage;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForUser;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.torbeno.android.hotshop.IntentManager;
import com.torbeno.android.hotshop.ecmoho.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Registering as a guest, phone, SMS code, password; and the rules of each step. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * Differs from the helper's PHONE, which the second test shows is already registered, so
	 * registration with this number can succeed.
	 */
	private static final String NEW_PHONE = "13912345678";
	/**
	 * Order matters: type fills these ids with its values in turn, password first and confirmation
	 * second.
	 */
	private static final int[] PWD_FIELDS = { R.id.register_id_pwd, R.id.register_id_pwd_confirm };

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@Test
	public void registerFromTheShopTabCreatesTheUserAndAnEmptyShop() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.myshop_shop_product_mgr_btn).performClick();
		// Clicking the shop's product manager button as a guest must start the register-or-login
		// choice; open then builds that activity from the awaited intent.
		RegisterOrLoginActivity choice = open(RegisterOrLoginActivity.class, waitForActivity(RegisterOrLoginActivity.class));
		choice.findViewById(R.id.btn_register).performClick();

		RegisterPhoneActivity phone = open(RegisterPhoneActivity.class, waitForActivity(RegisterPhoneActivity.class));
		type(phone, new int[] { R.id.register_id_phone }, NEW_PHONE);
		submit(phone);
		RegisterAuthCodeActivity code = open(RegisterAuthCodeActivity.class, waitForActivity(RegisterAuthCodeActivity.class));
		// The code comes from the test server's record for NEW_PHONE, so it matches what the auth
		// code screen expects.
		type(code, new int[] { R.id.register_authcode }, smsCode(NEW_PHONE));
		submit(code);
		RegisterPasswordActivity pwd = open(RegisterPasswordActivity.class, waitForActivity(RegisterPasswordActivity.class));
		type(pwd, PWD_FIELDS, "abc123", "abc123");
		submit(pwd);
		// Success is seen from three sides: the toast, the account known by waitForUser, and the
		// success screen.
		waitForToast(R.string.register_success);
		waitForUser(NEW_PHONE);
		waitForActivity(RegisterSuccessActivity.class);

		final TextView shopName = (TextView) main.findViewById(R.id.myshop_name);
		waitUntil("the new shop on the Shop tab", new Callable<Boolean>() {
			public Boolean call() {
				// The Shop tab of the MainActivity opened first must refresh to show the new,
				// empty shop's name.
				return "我的小店".equals(shopName.getText().toString());
			}
		});
	}

	@Test
	public void fromTheSettingTabEachStepRefusesWhatItMust() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.setting_rl).performClick();
		// The Sales page load and the prompt it starts are both awaited first, so the wait after
		// the account button is for a second, separate start.
		waitForSalesPage(main);
		waitForActivity(RegisterOrLoginActivity.class); // the Sales tab asks a guest once
		main.findViewById(R.id.setting_account_btn).performClick();
		RegisterOrLoginActivity choice = open(RegisterOrLoginActivity.class, waitForActivity(RegisterOrLoginActivity.class));
		choice.findViewById(R.id.btn_register).performClick();

		RegisterPhoneActivity phone = open(RegisterPhoneActivity.class, waitForActivity(RegisterPhoneActivity.class));
		// Eleven digits but refused with the phone format toast, so the check is on more than
		// length.
		type(phone, new int[] { R.id.register_id_phone }, "12800138000");
		submit(phone);
		waitForToast(R.string.login_phone_error);
		type(phone, new int[] { R.id.register_id_phone }, PHONE);
		submit(phone);
		// An already registered number is refused with a toast that names it, and the screen stays
		// open.
		waitForToast(R.string.register_reregister_phone, PHONE);
		assertFalse(phone.isFinishing());

		// PHONE was refused, so the auth code screen is started directly for NEW_PHONE.
		IntentManager.goRegisterAuthCodeActivity(phone, NEW_PHONE);
		RegisterAuthCodeActivity code = open(RegisterAuthCodeActivity.class, waitForActivity(RegisterAuthCodeActivity.class));
		// Picks a six-digit code that cannot be the real one: if the server's code is "000000",
		// "111111" is used.
		String wrong = smsCode(NEW_PHONE).equals("000000") ? "111111" : "000000";
		// Five digits give the format error; the six-digit wrong code below gives the mismatch
		// error.
		type(code, new int[] { R.id.register_authcode }, "12345");
		submit(code);
		waitForToast(R.string.register_authcode_error);
		type(code, new int[] { R.id.register_authcode }, wrong);
		submit(code);
		waitForToast(R.string.register_authcode_unmatch);
		assertFalse(code.isFinishing());

		// The password screen is opened with the wrong code, so a password it accepted would not
		// register; only its own refusals are checked.
		IntentManager.goRegisterPasswordActivity(code, NEW_PHONE, wrong);
		RegisterPasswordActivity pwd = open(RegisterPasswordActivity.class, waitForActivity(RegisterPasswordActivity.class));
		// Too short (5), too long (19), and two 7-character values that differ; each pair must
		// give the same password error.
		String[][] tries = { { "12345", "12345" }, { "1234567890123456789", "1234567890123456789" },
				{ "1234567", "7654321" } };
		for (String[] t : tries) {
			type(pwd, PWD_FIELDS, t);
			submit(pwd);
			waitForToast(R.string.register_pwd_error);
		}
		assertFalse(pwd.isFinishing());
	}
}
