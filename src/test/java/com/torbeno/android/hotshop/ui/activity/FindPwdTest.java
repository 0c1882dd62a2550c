/*
 * Tests the password reset reached from the login screen against the started server. openFromLogin
 * types the phone, follows the link and waits for the SMS toast that FindPwdActivity gives on
 * opening. The tests type the code from smsCode or a code chosen to differ from it, submit, and
 * check the toasts. The countdown button is checked before and after advancing the main looper's
 * clock.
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
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.torbeno.android.hotshop.ecmoho.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Finding the password from the login screen: the SMS with its countdown, the reset logs the user in. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * The code, new password and confirmation fields, in the order that type's values follow.
	 */
	private static final int[] FIELDS = { R.id.findpwd_id_code, R.id.findpwd_id_pwd, R.id.findpwd_id_pwd_confirm };

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/** Opens FindPwdActivity through LoginActivity's link and waits for the SMS it sends on open. */
	private static FindPwdActivity openFromLogin(String phone) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, new int[] { R.id.login_id_phone }, phone);
		login.findViewById(R.id.login_id_find_passwd).performClick();
		FindPwdActivity find = open(FindPwdActivity.class, waitForActivity(FindPwdActivity.class));
		waitForToast(R.string.find_pwd_sms_success);
		return find;
	}

	@Test
	public void theSmsComesOnOpenAndTheResetLogsTheUserIn() throws Exception {
		FindPwdActivity find = openFromLogin(PHONE);
		Button countdown = (Button) find.findViewById(R.id.findpwd_id_countdown);
		// The regex "[56]\\d" fills the countdown string's placeholder, so any count from 50 to 69
		// seconds left matches. The button stays disabled while counting.
		assertTrue(countdown.getText().toString().matches(find.getString(R.string.common_get_sms_code_time, "[56]\\d")));
		assertFalse(countdown.isEnabled());

		type(find, FIELDS, smsCode(PHONE), "654321", "654321");
		submit(find);
		waitForToast(R.string.find_pwd_reset_success);
		waitForUser(PHONE);
		// A successful reset logs the user in and starts LoginActivity with exitLogin=1.
		assertEquals(1, waitForActivity(LoginActivity.class).getIntExtra("exitLogin", 0));

		// 61 seconds on the main looper's clock run the countdown out, which brings back the plain
		// label and the enabled button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(find.getString(R.string.common_get_sms_code), countdown.getText().toString());
		assertTrue(countdown.isEnabled());
	}

	@Test
	public void aBadPhoneAMismatchAndAWrongCodeAreRefused() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// A ten-digit phone is refused on the login screen, and FindPwdActivity does not open.
		type(login, new int[] { R.id.login_id_phone }, "1380013800");
		login.findViewById(R.id.login_id_find_passwd).performClick();
		waitForToast(R.string.login_phone_error);

		FindPwdActivity find = openFromLogin(PHONE);
		// A code certain to differ from the one sent.
		String wrong = smsCode(PHONE).equals("000000") ? "111111" : "000000";
		// Different password and confirmation are refused with find_pwd_not_equals. The matching
		// pair with the wrong code then fails at the reset.
		type(find, FIELDS, wrong, "654321", "654322");
		submit(find);
		waitForToast(R.string.find_pwd_not_equals);
		type(find, FIELDS, wrong, "654321", "654321");
		submit(find);
		waitForToast(R.string.find_pwd_reset_failure);
	}
}
