/*
 * Covers the Setting tab's rows on MainActivity: share binding, recommending the app to friends,
 * sending feedback, and the help and web pages. setUp opens MainActivity as a guest and switches
 * to the Setting tab, so tests that need a user log in themselves. Network loss is simulated
 * through the shadow ConnectivityManager plus a broadcast. A Weibo token is stored directly
 * because authorisation fails under the test runner. Feedback is checked on the server side by
 * listening to the "stubserver" logger. feedback relies on ShadowDeviceActivity keeping
 * MainActivity's managed dialogs by id.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.manager.ShareManager;
import com.torbeno.android.hotshop.ui.activity.help.AboutUsActivity;
import com.torbeno.android.hotshop.ui.activity.help.HelpActivity;
import com.torbeno.android.hotshop.ui.activity.help.ReleaseDescActivity;
import com.torbeno.android.hotshop.ui.activity.help.ReleaseTermActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.WeiboShareActivity;
import com.torbeno.android.hotshop.ui.activity.setting.FeedbackActivity;
import com.torbeno.android.hotshop.ui.activity.setting.ShareBuildActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** The Setting tab's rows: share binding, recommending to friends, feedback, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * The MainActivity opened in setUp, already on the Setting tab; every test taps its rows.
	 */
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		startServer();
		mMain = open(MainActivity.class, null);
		mMain.findViewById(R.id.setting_rl).performClick();
		// This consumes that login prompt, so a later waitForActivity sees only what the test
		// itself caused.
		waitForActivity(RegisterOrLoginActivity.class); // the Sales tab beside it asks a guest once
	}

	@Test
	public void shareBindingAuthorisesOrForgetsTheWeiboToken() throws Exception {
		// As a guest, the share binding row leads to the login screen before anything else.
		mMain.findViewById(R.id.setting_share_build_btn).performClick();
		waitForActivity(RegisterOrLoginActivity.class);
		login(PHONE, PWD);
		ConnectivityManager cm = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that network can restore the exact same connection after the outage.
		NetworkInfo network = cm.getActiveNetworkInfo();
		network(cm, null);
		mMain.findViewById(R.id.setting_share_build_btn).performClick();
		// With no active network, the row only shows a toast and opens nothing.
		waitForToast(R.string.common_network_unavaiable);
		network(cm, network);
		mMain.findViewById(R.id.setting_share_build_btn).performClick();
		ShareBuildActivity build = open(ShareBuildActivity.class, waitForActivity(ShareBuildActivity.class));
		assertEquals("未绑定", sinaState(build));
		// Authorisation cannot complete here, so the tap shows the failure toast and leaves the
		// row unbound.
		build.findViewById(R.id.share_build_sina_btn).performClick();
		waitForToast(R.string.common_anthorize_fail);
		assertEquals("未绑定", sinaState(build));

		// With a stored token the reopened screen shows it bound, and a second tap forgets the
		// token.
		storeToken();
		build = open(ShareBuildActivity.class, null);
		assertEquals("已绑定", sinaState(build));
		build.findViewById(R.id.share_build_sina_btn).performClick();
		assertEquals("未绑定", sinaState(build));
		assertFalse(ShareManager.getInstance().isSinaAnthorize());
	}

	@Test
	public void recommendToFriendsOnEachPlatform() throws Exception {
		login(PHONE, PWD);
		// Each platform fails in its own way here: WeChat as not installed, QQ as a failed share,
		// Weibo as failed authorisation until a token exists.
		share(R.id.share_weixin);
		waitForToast(R.string.share_weixin_not_install);
		share(R.id.share_qq);
		waitForToast(R.string.common_share_fail);
		share(R.id.share_sina);
		waitForToast(R.string.common_anthorize_fail);

		storeToken();
		share(R.id.share_sina);
		// Once a token exists, the Weibo row opens the compose screen with the shop text and an
		// image filled in.
		WeiboShareActivity weibo = open(WeiboShareActivity.class, waitForActivity(WeiboShareActivity.class));
		String text = "店铺 http://shop.example:9088";
		assertEquals(text, ((TextView) weibo.findViewById(R.id.weibo_share_text_et)).getText().toString());
		assertNotNull(((ImageView) weibo.findViewById(R.id.weibo_share_image_iv)).getDrawable());
		submit(weibo);
		// the Weibo stand-in's failure, then ShareManager's 分享成功 before any answer
		waitForToast(R.string.common_share_ok);
		// Both the failure toast and the success toast were shown, so the failure comes first and
		// 分享成功 is the latest one.
		assertTrue(ShadowToast.showedToast("分享失败"));
		assertTrue(weibo.isFinishing());
	}

	@Test
	public void feedbackOfBothTypesReachesTheServer() throws Exception {
		final List<String> log = new ArrayList<String>();
		// Keeps only server log messages starting with "feedback", which is how the test sees what
		// reached the server.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				if (record.getMessage().startsWith("feedback")) {
					log.add(record.getMessage());
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The logger is shared by the whole JVM, so the handler is removed in finally even when a
		// step fails.
		Logger.getLogger("stubserver").addHandler(handler);
		try {
			login(PHONE, PWD);
			feedback(R.id.setting_feedback_use, "USE", "希望能批量改价");
			feedback(R.id.setting_feedback_error, "ERROR", "订单页打不开");
		} finally {
			Logger.getLogger("stubserver").removeHandler(handler);
		}
		// One entry per submission, in sending order, each carrying its type and the logged-in
		// user's id 10001.
		assertEquals("[feedback USE from 10001: 希望能批量改价, feedback ERROR from 10001: 订单页打不开]", log.toString());
	}

	@Test
	public void blankFeedbackIsRefused() throws Exception {
		FeedbackActivity feedback = open(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("type", "USE"));
		// Content made only of spaces counts as blank: the screen shows a toast and stays open.
		type(feedback, new int[] { R.id.feedback_content_et }, "  ");
		submit(feedback);
		waitForToast(R.string.feedback_content_need);
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void helpOpensItsThreePagesAndTheTabItsWebPages() throws Exception {
		mMain.findViewById(R.id.setting_help_btn).performClick();
		HelpActivity help = open(HelpActivity.class, waitForActivity(HelpActivity.class));
		help.findViewById(R.id.help_about_btn).performClick();
		AboutUsActivity about = open(AboutUsActivity.class, waitForActivity(AboutUsActivity.class));
		assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().startsWith("店铺 V1.0.0"));
		help.findViewById(R.id.help_release_desc_btn).performClick();
		open(ReleaseDescActivity.class, waitForActivity(ReleaseDescActivity.class));
		help.findViewById(R.id.help_release_term_btn).performClick();
		open(ReleaseTermActivity.class, waitForActivity(ReleaseTermActivity.class));

		mMain.findViewById(R.id.setting_about_btn).performClick();
		String us = waitForActivity(WebActivity.class).getStringExtra("URL");
		assertEquals(AConstants.API_URL + "/static/about/us.html", us);
		// Besides checking the URL, the served page itself must contain the heading.
		assertTrue(MessageTest.page(us, 200).contains("<h3>关于我们</h3>"));
		mMain.findViewById(R.id.setting_copyright_btn).performClick();
		assertEquals(AConstants.API_URL + "/static/about/disclaimer.html",
				waitForActivity(WebActivity.class).getStringExtra("URL"));
	}

	/** The network goes (null) or comes back, as the system tells the app. */
	private static void network(ConnectivityManager cm, NetworkInfo info) {
		// Setting the active network to null simulates an outage; the broadcast and the looper
		// idle let receivers react before the next tap.
		shadowOf(cm).setActiveNetworkInfo(info);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the share panel from 推荐给好友 and taps the platform. */
	private void share(int platform) {
		// Clears earlier toasts so that the checks after this share see only the toasts it caused.
		ShadowToast.reset();
		mMain.findViewById(R.id.setting_share_btn).performClick();
		// The panel is the most recent dialog, and the platform id picks the button inside it.
		ShadowDialog.getLatestDialog().findViewById(platform).performClick();
	}

	/** From 意见反馈's dialog (1002, shown by MainActivity) to a sent feedback. */
	private void feedback(int choice, String type, String content) throws Exception {
		mMain.findViewById(R.id.setting_feedback_btn).performClick();
		// Found by its id in ShadowDeviceActivity's map, which holds only dialogs shown through
		// showDialog.
		Dialog dialog = shadowOf(mMain).getDialogById(MainActivity.DIALOG_FEEDBACK);
		assertTrue(dialog.isShowing());
		dialog.findViewById(choice).performClick();
		Intent intent = waitForActivity(FeedbackActivity.class);
		// Each dialog choice starts FeedbackActivity with its own type extra, USE or ERROR.
		assertEquals(type, intent.getStringExtra("type"));
		FeedbackActivity feedback = open(FeedbackActivity.class, intent);
		type(feedback, new int[] { R.id.feedback_content_et }, content);
		submit(feedback);
		waitForToast(R.string.feedback_thanks);
		assertTrue(feedback.isFinishing());
	}

	/** Stands in for an authorisation that this machine cannot give. */
	private static void storeToken() {
		// Expires one hour (3,600,000 ms) from now, so the token counts as valid for the whole
		// test.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid("1001");
		token.setToken("token");
		token.setExpiresTime(System.currentTimeMillis() + 3600000L);
		ShareManager.getInstance().writeSinaAccessToken(token);
	}

	private static String sinaState(ShareBuildActivity build) {
		return ((TextView) build.findViewById(R.id.share_build_sina_state_tv)).getText().toString();
	}
}
