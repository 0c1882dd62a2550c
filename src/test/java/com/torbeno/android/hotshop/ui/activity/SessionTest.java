package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForUser;
import static org.junit.Assert.assertEquals;

import com.torbeno.android.hotshop.BizCoreDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** The session cookie: it logs the user in again at start; a session the server has lost leads to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	@Test
	public void theStoredCookieLogsTheUserInWhenTheAppStartsAgain() throws Exception {
		startServer();
		login(PHONE, PWD);
		// the app starts again: no user in memory, the cookie in its store
		BizCoreDataManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(null);
		open(SplashActivity.class, null);
		assertEquals("张小明", waitForUser(PHONE).getName());
	}

	@Test
	public void aSessionTheServerNoLongerKnowsLeadsToTheLoginScreen() throws Exception {
		int port = startServer();
		login(PHONE, PWD);
		ApiServer.start(port); // the server restarts and forgets its sessions
		open(MainActivity.class, null); // the Shop tab asks for the user's shop
		waitForActivity(LoginActivity.class);
	}
}
