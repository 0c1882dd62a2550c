/*
 * Drives ShopSettingActivity and the screens it opens for name, area, avatar, commission rate,
 * escrow and postage. setUp starts the server and logs in. The helpers share mHub, the hub being
 * driven, and mLast, the intent of the last screen tap opened, which handBack needs to return a
 * result to the hub. Results from the server arrive asynchronously, so checks wait through
 * waitUntil and waitForText instead of asserting at once. openHub clears the cached shop first, so
 * waiting for the shop name means waiting for a fresh fetch.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.handBack;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.serverLog;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.vo.ZoneVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.shop.CommisionRateActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.DanbaoWebActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ExtraCommissionAgreementActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ExtraCommissionRateActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ShopSettingActivity;
import com.torbeno.android.hotshop.ui.adapter.AdminiAreaAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/** The shop settings (ShopSettingActivity) and their editors against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * Replaced by each openHub and openPostage; tap and the hand-back helpers always act on the
	 * current one.
	 */
	private ShopSettingActivity mHub;

	@Before
	public void setUp() throws Exception {
		startServer();
		login(PHONE, PWD);
	}

	/**
	 * The edited name shows in the hub and, after a resume, on the Shop tab too.
	 */
	@Test
	public void theNameShowsOnTheShopTabAndAnUnchangedTextSendsNothing() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitForText(main.get(), R.id.myshop_name, "小明的鲜果铺");
		main.get().findViewById(R.id.shop_setting_rl).performClick();
		openHub(waitForActivity(ShopSettingActivity.class));

		CEditTextActivity edit = (CEditTextActivity) tap(R.id.shop_setting_name_rl, CEditTextActivity.class);
		assertEquals("小明的鲜果铺", ((EditText) edit.findViewById(R.id.common_edittext_et)).getText().toString());
		typeAndHandBack(edit, "小明的水果铺");
		waitForText(mHub, R.id.shop_setting_name_tv, "小明的水果铺");

		typeAndHandBack(tap(R.id.shop_setting_wechat_rl, CEditTextActivity.class), "xm-fruit");
		waitForText(mHub, R.id.shop_setting_wechat_tv, "xm-fruit");
		typeAndHandBack(tap(R.id.shop_setting_bulletin_rl, CEditTextActivity.class), "满99元包邮。");
		// The bulletin text typed here is expected to match what the shop already holds, so no
		// update request may reach the server.
		assertTrue(serverLog("POST /shop/update/bulletin").isEmpty());

		main.pause().resume();
		waitForText(main.get(), R.id.myshop_name, "小明的水果铺");
	}

	/**
	 * A province and city show together; picking 市辖区 as the city leaves only the province.
	 */
	@Test
	public void theAreaIsAProvinceAndCityWithoutItsDowntown() throws Exception {
		openHub(null);
		pickArea("浙江省", "杭州市");
		waitForText(mHub, R.id.shop_setting_area_tv, "浙江省杭州市");
		pickArea("北京市", "市辖区");
		waitForText(mHub, R.id.shop_setting_area_tv, "北京市");
	}

	@Test
	public void thePickedImageBecomesTheAvatar() throws Exception {
		openHub(null);
		mHub.findViewById(R.id.shop_setting_img_rl).performClick();
		// The row starts a content picker; the test answers it with a content URI whose stream it
		// supplies.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A few bytes that the server must hand back unchanged from the image URL.
		byte[] picked = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/avatar.png");
		shadowOf(mHub.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
		shadowOf(mHub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The upload runs in the background, so the test waits until the cached shop carries an
		// image URL before fetching it.
		waitUntil("the avatar", new Callable<Boolean>() {
			public Boolean call() {
				return BizCoreDataManager.getInstance(mHub).getShop().getImgUrl() != null;
			}
		});
		InputStream in = new URL(BizCoreDataManager.getInstance(mHub).getShop().getImgUrl()).openStream();
		assertArrayEquals(picked, in.readAllBytes());
		in.close();
	}

	/**
	 * The rate screen starts at 5; 29 shows as 29%; the free-area toggle turns the rate off,
	 * stores 0 and shows 未开通.
	 */
	@Test
	public void aRateShowsAgainAsTypedAndOffComesBackOff() throws Exception {
		openHub(null);
		CommisionRateActivity rate = (CommisionRateActivity) tap(R.id.shop_setting_commisionrate_rl, CommisionRateActivity.class);
		assertEquals("5", rateField(rate).getText().toString());
		rateField(rate).setText("29");
		submit(rate);
		handBack(mHub, mLast, rate);
		waitForText(mHub, R.id.shop_setting_commisionrate_tv, "29%");

		rate = (CommisionRateActivity) tap(R.id.shop_setting_commisionrate_rl, CommisionRateActivity.class);
		assertEquals("29", rateField(rate).getText().toString());
		rate.findViewById(R.id.selector_commisionrate_free_area).performClick();
		submit(rate);
		handBack(mHub, mLast, rate);
		waitForText(mHub, R.id.shop_setting_commisionrate_tv, "未开通");
		assertEquals(0d, BizCoreDataManager.getInstance(mHub).getShop().getCommisionRate(), 0d);

		rate = (CommisionRateActivity) tap(R.id.shop_setting_commisionrate_rl, CommisionRateActivity.class);
		assertFalse(((ToggleButton) rate.findViewById(R.id.selector_commisionrate_free_area)).isChecked());
		// Reopened after turning the rate off, the toggle is unchecked and the rate box is hidden.
		assertEquals(View.INVISIBLE, rate.findViewById(R.id.set_commisionrate_ll).getVisibility());
	}

	@Test
	public void agreeingToAnExtraCommissionOpensEscrowAndAnAgreedOneShowsItsRate() throws Exception {
		openHub(null);
		CommisionRateActivity rate = (CommisionRateActivity) tap(R.id.shop_setting_commisionrate_rl, CommisionRateActivity.class);
		// Kept for the later hand back from the rate screen to the hub.
		Intent rateIntent = mLast;
		ViewGroup rows = (ViewGroup) rate.findViewById(R.id.page_content);
		assertEquals("未开通", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_commission_exteral_switcher)).getText());
		// Row 3 of the rate screen's content is the extra commission row; tapping it while off
		// opens the agreement.
		rows.getChildAt(3).performClick();
		Intent agreement = waitForActivity(ExtraCommissionAgreementActivity.class);
		ExtraCommissionAgreementActivity agree = open(ExtraCommissionAgreementActivity.class, agreement);
		submit(agree);
		// Results go back innermost first: agreement to rate screen, then rate screen to hub.
		handBack(rate, agreement, agree);
		handBack(mHub, rateIntent, rate);
		waitForText(mHub, R.id.shop_setting_danbao_tv, "已开通");

		rate = (CommisionRateActivity) tap(R.id.shop_setting_commisionrate_rl, CommisionRateActivity.class);
		((ViewGroup) rate.findViewById(R.id.page_content)).getChildAt(4).performClick();
		Activity extra = open(ExtraCommissionRateActivity.class, waitForActivity(ExtraCommissionRateActivity.class));
		assertTrue(AccountTestHelper.find(extra.getWindow().getDecorView(), "好货联盟额外佣金\n状态：已开通\n佣金比例：2%") != null);
	}

	@Test
	public void escrowShowsItsBadgeOnTheShopTab() throws Exception {
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitForText(main.get(), R.id.myshop_name, "小明的鲜果铺");
		// Before escrow is opened, the Shop tab hides the badge.
		assertEquals(View.GONE, main.get().findViewById(R.id.secured_iv).getVisibility());
		openHub(null);
		DanbaoWebActivity danbao = (DanbaoWebActivity) tap(R.id.shop_setting_danbao_rl, DanbaoWebActivity.class);
		// the agreement's page is plain http: the session is not handed to it
		assertNull(CookieManager.getInstance().getCookie(AConstants.getStaticWebUrl() + "/static/about/danbao.html"));
		submit(danbao);
		handBack(mHub, mLast, danbao);
		waitForText(mHub, R.id.shop_setting_danbao_tv, "已开通");
		main.pause().resume();
		// The badge shows only after the resume refetches the shop, so the test waits for it.
		waitUntil("the badge", new Callable<Boolean>() {
			public Boolean call() {
				return main.get().findViewById(R.id.secured_iv).getVisibility() == View.VISIBLE;
			}
		});
		danbao = (DanbaoWebActivity) tap(R.id.shop_setting_danbao_rl, DanbaoWebActivity.class);
		// Once escrow is open, the screen shows its opened panel and hides the top-right button.
		assertEquals(View.VISIBLE, danbao.findViewById(R.id.danbaoing_ll).getVisibility());
		assertEquals(View.GONE, danbao.findViewById(R.id.top_id_right_nav).getVisibility());
	}

	@Test
	public void postageOpenedAtOnceIsSavedAndComesBack() throws Exception {
		// Postage on with 8 as the amount, a rule text, and the first two products ticked; saving
		// shows 运费8元 and sends those products to the server once.
		ListView products = openPostage();
		((ToggleButton) mHub.findViewById(R.id.postage_select_tb)).setChecked(true);
		((EditText) mHub.findViewById(R.id.postage_et)).setText("8");
		((EditText) mHub.findViewById(R.id.shipping_rule_et)).setText("满99元包邮");
		tick(products, 0).performClick();
		tick(products, 1).performClick();
		submit(mHub);
		waitForToast(R.string.shop_setting_postage_saved);
		assertEquals("运费8元", ((TextView) mHub.findViewById(R.id.shop_setting_postage_tv)).getText().toString());
		// Exactly one server log entry names the two product ids.
		assertEquals(1, serverLog("postage-free in shop 20001: 30012,30011").size());

		// Reopening must read back every saved value, with the third product still unticked.
		products = openPostage();
		assertTrue(((ToggleButton) mHub.findViewById(R.id.postage_select_tb)).isChecked());
		assertEquals("8", ((EditText) mHub.findViewById(R.id.postage_et)).getText().toString());
		assertEquals("满99元包邮", ((EditText) mHub.findViewById(R.id.shipping_rule_et)).getText().toString());
		assertTrue(tick(products, 0).isChecked());
		assertTrue(tick(products, 1).isChecked());
		assertFalse(tick(products, 2).isChecked());
	}

	/**
	 * 51 and a lone dot are both refused locally with the same tip and keep the screen open;
	 * postage turned on without an amount is refused by the server with its reason.
	 */
	@Test
	public void aRateOver50AndChargedPostageWithoutAmountAreRefused() throws Exception {
		openHub(null);
		CommisionRateActivity rate = (CommisionRateActivity) tap(R.id.shop_setting_commisionrate_rl, CommisionRateActivity.class);
		rateField(rate).setText("51");
		submit(rate);
		waitForToast(R.string.setting_commisionrate_tip);
		rateField(rate).setText(".");
		submit(rate);
		waitForToast(R.string.setting_commisionrate_tip);
		assertFalse(rate.isFinishing());

		openPostage();
		((ToggleButton) mHub.findViewById(R.id.postage_select_tb)).setChecked(true);
		submit(mHub);
		waitUntil("the server's reason", new Callable<Boolean>() {
			public Boolean call() {
				return "邮费格式不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The refused save leaves the cached shop with postage off.
		assertFalse(BizCoreDataManager.getInstance(mHub).getShop().isSelectShipping());
	}

	/**
	 * Written by tap and read by handBack as the intent the result answers.
	 */
	private Intent mLast;

	/** Opens the hub (intent null: as the Shop tab starts it) and waits for the fetched shop. */
	private void openHub(Intent intent) throws Exception {
		// Without clearing the cache, waitForText could pass on stale data before the fetch
		// finished.
		BizCoreDataManager.getInstance(RuntimeEnvironment.getApplication()).setShop(null);
		mHub = open(ShopSettingActivity.class, intent);
		waitForText(mHub, R.id.shop_setting_name_tv, "小明的鲜果铺");
	}

	/** Opens the hub at section 0, item 0; waits for its product list. */
	private ListView openPostage() throws Exception {
		// SECTION 0 and ITEM 0 make the hub open on the postage editor; the wait below holds until
		// all 12 products have loaded.
		mHub = open(ShopSettingActivity.class,
				new Intent().putExtra("SECTION", 0).putExtra("ITEM", 0));
		final ListView products = (ListView) mHub.findViewById(R.id.postage_products_lv);
		waitUntil("12 products", new Callable<Boolean>() {
			public Boolean call() {
				return products.getAdapter() != null && products.getAdapter().getCount() == 12;
			}
		});
		return products;
	}

	private static CheckBox tick(ListView products, int row) {
		// Builds a fresh row view from the adapter each call, so its checked state reflects the
		// adapter's current data.
		return (CheckBox) products.getAdapter().getView(row, null, products).findViewById(R.id.product_cb);
	}

	/** Taps the hub's row and opens the screen it starts. */
	private Activity tap(int row, Class<? extends Activity> cls) throws Exception {
		mHub.findViewById(row).performClick();
		// Records the started intent in mLast before opening the screen, so a later handBack
		// answers this tap.
		mLast = waitForActivity(cls);
		return open(cls, mLast);
	}

	private void typeAndHandBack(Activity edit, String text) {
		((EditText) edit.findViewById(R.id.common_edittext_et)).setText(text);
		submit(edit);
		// Hands the edit screen's result back to the hub as the answer to mLast.
		handBack(mHub, mLast, edit);
	}

	private void pickArea(String province, String city) throws Exception {
		ShopAreaActivity area = (ShopAreaActivity) tap(R.id.shop_setting_area_rl, ShopAreaActivity.class);
		ListView list = (ListView) area.findViewById(R.id.admini_area_id_list);
		// The list refills after the province is tapped, so the city is looked up again in the
		// refilled data.
		tapZone(list, province);
		tapZone(list, city);
		submit(area);
		handBack(mHub, mLast, area);
	}

	/** Waits for the zone in the list and taps it. */
	private static void tapZone(final ListView list, final String name) throws Exception {
		// An array lets the callback write the found index; -1 keeps the wait going, and with
		// duplicate names the last match wins.
		final int[] at = { -1 };
		waitUntil("zone " + name, new Callable<Boolean>() {
			public Boolean call() {
				List<ZoneVO> zones = ((AdminiAreaAdapter) list.getAdapter()).getDatas();
				for (int i = 0; i < zones.size(); i++) {
					if (name.equals(zones.get(i).getName())) {
						at[0] = i;
					}
				}
				return at[0] >= 0;
			}
		});
		// Clicks by position with no row view; the id passed is the position too.
		list.performItemClick(null, at[0], at[0]);
	}

	private static EditText rateField(Activity rate) {
		return (EditText) rate.findViewById(R.id.commisionrate_charge);
	}

	/**
	 * Polls until the view's text equals the expected one; the text also names the wait.
	 */
	private static void waitForText(final Activity screen, final int id, final String text) throws Exception {
		waitUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		});
	}
}
