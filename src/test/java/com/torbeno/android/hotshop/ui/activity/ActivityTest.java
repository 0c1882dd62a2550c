/*
 * Robolectric tests that drive the promotion screens: the list, the edit screen, the products
 * screen, the detail and the sign-up form. Each test first calls startServer and logs in, then
 * opens the list through openList or the Shop tab. It waits until the rows read as SEEDED, taps
 * rows to open child screens, and hands each closing screen's result back to the screen that
 * started it. tap and started record the started screen's intent in mLast.
 * handBackWhenDone(Activity) pairs that intent with mList, so a screen opened this way has to be
 * closed before the next row is tapped. Rows are compared as their two text lines joined by "|".
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.click;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.find;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.handBack;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.serverLog;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.hotshop.domain.vo.ActivityVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityDetailActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityEditActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityPreferentialEditActivity;
import com.torbeno.android.hotshop.ui.activity.activity.ActivityProductActivity;
import com.torbeno.android.hotshop.ui.views.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** Promotions (店铺活动): the list, own promotions, their products, signing up and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * The list as it reads right after loading, in row order, each entry the row's first and
	 * second text line joined by "|". An entry's index is the row position that tap and vo take.
	 * Tests that add a promotion expect it after these five rows, at index 5. Tests that change a
	 * promotion's kind expect it replaced in place.
	 */
	private static final String[] SEEDED = { "商品折扣（平台活动）|未开始 · 未报名", "商品减价（平台活动）|未开始 · 未报名",
			"商品减价（平台活动）|进行中 · 未报名", "全店折扣（店铺活动）|进行中", "商品折扣（平台活动）|进行中 · 未报名" };

	/**
	 * The list screen of the current test, set by openList or fromShopTab. listView reads it, and
	 * results are handed back to it.
	 */
	private ActivityActivity mList;
	/**
	 * The intent of the screen last opened by started. handBackWhenDone(Activity) hands the
	 * closing screen's result back along it, so it must belong to that screen.
	 */
	private Intent mLast;

	@Before
	public void setUp() throws Exception {
		startServer();
		login(PHONE, PWD);
	}

	@Test
	public void theShopTabListsOwnAndPlatformPromotionsAndPullRefreshes() throws Exception {
		// Reaches the list through the Shop tab's promotions row rather than opening
		// ActivityActivity directly.
		mList = AccountTestHelper.fromShopTab(R.id.shop_activity_rl, ActivityActivity.class);
		waitForRows(SEEDED);
		assertEquals(View.GONE, mList.findViewById(R.id.empty_view).getVisibility());
		// Clicking the pull-to-refresh label reloads the list.
		click(mList.findViewById(R.id.listview), "下拉刷新");
		waitUntil("a second list", new Callable<Boolean>() {
			public Boolean call() {
				// Exactly two list requests: one from opening the screen and one from the refresh.
				return serverLog("GET /activity/list -> 200").size() == 2;
			}
		});
	}

	@Test
	public void aShopDiscountIsCreatedEditedAndDeleted() throws Exception {
		openList();
		// Submitting on the list starts the edit screen for a new promotion, which offers 全店折扣 as
		// its kind.
		submit(mList);
		ActivityEditActivity edit = (ActivityEditActivity) started(ActivityEditActivity.class);
		assertEquals("优惠方式：全店折扣", text(edit, R.id.activity_type_tv));
		edit.findViewById(R.id.activity_type_tv).performClick();
		Dialog kinds = ShadowDialog.getLatestDialog();
		// The kind picker must close when touched outside. Cancelling it leaves the kind at 全店折扣.
		assertTrue(shadowOf(kinds).isCancelableOnTouchOutside());
		kinds.cancel();
		saveAndHandBack(edit, day(1), day(8), "8.5");
		// A start date of tomorrow gives the new row, appended at index 5, the status 未开始.
		waitForRows(SEEDED[0], SEEDED[1], SEEDED[2], SEEDED[3], SEEDED[4], "全店折扣（店铺活动）|未开始");

		// The tapped row opens the edit screen filled with what was saved, including the 8.5
		// discount and the end date.
		edit = (ActivityEditActivity) tap(5, ActivityEditActivity.class);
		assertEquals("8.5", text(edit, R.id.activity_discount_et));
		assertEquals(day(8), text(edit, R.id.activity_end_et));
		// Moving the start to yesterday while keeping the end 8 days ahead turns the row's status
		// to 进行中.
		saveAndHandBack(edit, day(-1), day(8), "7");
		waitForRows(SEEDED[0], SEEDED[1], SEEDED[2], SEEDED[3], SEEDED[4], "全店折扣（店铺活动）|进行中");

		edit = (ActivityEditActivity) tap(5, ActivityEditActivity.class);
		assertEquals("7", text(edit, R.id.activity_discount_et));
		edit.findViewById(R.id.activity_delete_btn).performClick();
		handBackWhenDone(edit);
		// After deleting, the list reads exactly as seeded again.
		waitForRows(SEEDED);
	}

	@Test
	public void productsOfAPromotionGetTermsThatChangeAndGo() throws Exception {
		openList();
		// Row 3 is the shop's own 全店折扣 promotion. Picking wheel item 2 switches it to 商品折扣, which
		// hides the shop-wide discount field, so an empty discount is typed.
		ActivityEditActivity edit = (ActivityEditActivity) tap(3, ActivityEditActivity.class);
		edit.findViewById(R.id.activity_type_tv).performClick();
		Dialog kinds = ShadowDialog.getLatestDialog();
		((WheelView) kinds.findViewById(R.id.preferentia_dv)).setCurrentItem(2);
		kinds.dismiss();
		assertEquals(View.GONE, edit.findViewById(R.id.activity_discount_et).getVisibility());
		saveAndHandBack(edit, day(-3), day(10), "");
		// The edited promotion keeps its place at row 3, now as 商品折扣（店铺活动）.
		waitForRows(SEEDED[0], SEEDED[1], SEEDED[2], "商品折扣（店铺活动）|进行中", SEEDED[4]);

		// With a per-product kind, the same row now opens the products screen instead of the edit
		// screen.
		ActivityProductActivity products = (ActivityProductActivity) tap(3, ActivityProductActivity.class);
		assertEquals("优惠方式：商品折扣", text(products, R.id.activity_type_tv));
		assertEquals("活动时间：" + day(-3) + " 至 " + day(10), text(products, R.id.activity_date_tv));
		AlertDialog pick = addProduct(products);
		// The first product offered for adding is 墨西哥牛油果. Clicking it opens the value dialog, and
		// typing 8 adds the product.
		assertEquals("墨西哥牛油果", pick.getListView().getAdapter().getItem(0));
		shadowOf(pick).clickOnItem(0);
		answer(AlertDialog.BUTTON_POSITIVE, "8");
		// The value shows with one decimal and two spaces after the name: 8 becomes "墨西哥牛油果
		// 8.0折".
		waitForProducts(products, "墨西哥牛油果  8.0折");
		tapProduct(products);
		// Tapping the product reopens the value dialog filled with its current value, 8, which
		// answer returns. 7.5 replaces it.
		assertEquals("8", answer(AlertDialog.BUTTON_POSITIVE, "7.5"));
		waitForProducts(products, "墨西哥牛油果  7.5折");
		tapProduct(products);
		// The neutral button removes the product, so no value is typed and the list ends empty.
		answer(AlertDialog.BUTTON_NEUTRAL, null);
		waitForProducts(products);

		products.findViewById(R.id.activity_delete_btn).performClick();
		handBackWhenDone(products);
		// Deleting the promotion from the products screen drops row 3 from the list.
		waitForRows(SEEDED[0], SEEDED[1], SEEDED[2], SEEDED[4]);
	}

	@Test
	public void aPlatformPromotionIsSignedUpTo() throws Exception {
		openList();
		signUp(1, "新鲜直发");
		// The server log holds exactly one line for the shop joining with the reason 新鲜直发.
		assertEquals(1, serverLog("shop 20001 joined 60002: 新鲜直发").size());
	}

	@Test
	public void aSignUpIsCancelledFromItsDetail() throws Exception {
		openList();
		signUp(1, "新鲜直发");
		// Once signed up, row 1 opens the products screen instead of the detail. productsIntent
		// keeps the intent that its result is handed back along to the list.
		ActivityProductActivity products = (ActivityProductActivity) tap(1, ActivityProductActivity.class);
		Intent productsIntent = mLast;
		products.findViewById(R.id.activity_detail_btn).performClick();
		Intent look = waitForActivity(ActivityDetailActivity.class);
		// The detail started from the products screen carries isLook=true. That screen hides the
		// sign-up bar and offers the cancel button.
		assertTrue(look.getBooleanExtra("isLook", false));
		ActivityDetailActivity detail = open(ActivityDetailActivity.class, look);
		assertEquals(View.GONE, detail.findViewById(R.id.sign_rl).getVisibility());
		detail.findViewById(R.id.cancel_btn).performClick();
		// Cancelling closes the detail. Its result goes to the products screen, then the products
		// screen's result goes to the list, which returns to 未报名.
		handBackWhenDone(products, look, detail);
		handBack(mList, productsIntent, products);
		waitForRows(SEEDED);
	}

	@Test
	public void theDetailBarFollowsTheSeededDates() throws Exception {
		openList();
		// The bar each seeded row's detail should show: apply_not_start_rl when the sign-up window
		// has not opened (row 0), sign_rl when sign-up is open (rows 1 and 4), and time_start_rl
		// for row 2. 0 marks row 3, the shop's own promotion, which is skipped.
		int[] bars = { R.id.apply_not_start_rl, R.id.sign_rl, R.id.time_start_rl, 0, R.id.sign_rl };
		for (int row = 0; row < bars.length; row++) {
			if (bars[row] != 0) {
				ActivityDetailActivity detail = open(ActivityDetailActivity.class,
						new Intent().putExtra("activityVO", vo(row)));
				assertEquals(View.VISIBLE, detail.findViewById(bars[row]).getVisibility());
			}
		}
	}

	@Test
	public void refusalsShowTheServersReason() throws Exception {
		openList();
		// isAdd=true opens the edit screen for a new promotion without going through the list.
		ActivityEditActivity edit = open(ActivityEditActivity.class, new Intent().putExtra("isAdd", true));
		// An end date a day before the start date is refused, and the toast carries the server's
		// reason.
		type(edit, new int[] { R.id.activity_start_et, R.id.activity_end_et, R.id.activity_discount_et }, day(5), day(4), "9");
		submitFor(edit, "结束日期不能早于开始日期");
		// With the dates fixed, a discount of 10 is refused because it must lie above 0 and below
		// 10.
		type(edit, new int[] { R.id.activity_end_et, R.id.activity_discount_et }, day(6), "10");
		submitFor(edit, "折扣须大于0且小于10");

		// As from a list loaded before 新春年货节's sign-up window: it has not begun yet.
		ActivityPreferentialEditActivity join = open(ActivityPreferentialEditActivity.class,
				new Intent().putExtra("activityVO", vo(0)).putExtra("reason", "年货"));
		// Row 0's sign-up is refused as outside its sign-up time.
		submitFor(join, "不在报名时间内");

		// Row 1 is first signed up with an empty reason, so its products screen can be opened. A
		// price cut of 68 is then refused as not below the product's price.
		signUp(1, "");
		ActivityProductActivity products = open(ActivityProductActivity.class, new Intent().putExtra("activityVO", vo(1)));
		AlertDialog pick = addProduct(products);
		shadowOf(pick).clickOnItem(0);
		answer(AlertDialog.BUTTON_POSITIVE, "68");
		waitForToast("减价须大于0且低于商品价格");
	}

	/** Signs up to the row's platform promotion through its detail, reason and kind screens. */
	private void signUp(int row, String reason) throws Exception {
		// detailIntent keeps the detail's intent for handing its result back to the list after the
		// join screen has closed.
		ActivityDetailActivity detail = (ActivityDetailActivity) tap(row, ActivityDetailActivity.class);
		Intent detailIntent = mLast;
		detail.findViewById(R.id.sign_rl).performClick();
		Dialog reasonDialog = ShadowDialog.getLatestDialog();
		find(reasonDialog.getWindow().getDecorView(), "").setText(reason);
		click(reasonDialog.getWindow().getDecorView(), "确定");
		// The reason dialog starts the join screen for a result with request code 0.
		assertEquals(0, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
		Intent joinIntent = waitForActivity(ActivityPreferentialEditActivity.class);
		ActivityPreferentialEditActivity join = open(ActivityPreferentialEditActivity.class, joinIntent);
		assertEquals("报名理由：" + reason, text(join, R.id.activity_reason_tv));
		assertEquals("优惠方式：商品减价", text(join, R.id.activity_type_tv));
		submit(join);
		// The join screen's result goes to the detail, then the detail's result goes to the list.
		handBackWhenDone(detail, joinIntent, join);
		handBack(mList, detailIntent, detail);
		waitUntil("the row signed up", new Callable<Boolean>() {
			public Boolean call() {
				// The wait checks row 1, the row that every caller signs up to.
				return rowText(1).equals("商品减价（平台活动）|未开始 · 已报名");
			}
		});
	}

	private void openList() throws Exception {
		// Opened with no intent, as a fresh list.
		mList = open(ActivityActivity.class, null);
		waitForRows(SEEDED);
	}

	private ListView listView() {
		// PullToRefreshListView wraps the real ListView, whose adapter holds the rows.
		return ((PullToRefreshListView) mList.findViewById(R.id.listview)).getRefreshableView();
	}

	private ActivityVO vo(int row) {
		// Positions match SEEDED, so vo(0) is the first seeded promotion.
		return (ActivityVO) listView().getAdapter().getItem(row);
	}

	private String rowText(int row) {
		// A null convertView makes the adapter build a fresh row view. The result takes SEEDED's
		// text1|text2 form.
		View view = listView().getAdapter().getView(row, null, listView());
		return text(view, android.R.id.text1) + "|" + text(view, android.R.id.text2);
	}

	private void waitForRows(final String... rows) throws Exception {
		waitUntil("rows " + String.join(",", rows), new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null before the first load. The count must match exactly, so a
				// missing or extra row keeps the wait going.
				if (listView().getAdapter() == null || listView().getAdapter().getCount() != rows.length) {
					return false;
				}
				for (int i = 0; i < rows.length; i++) {
					if (!rows[i].equals(rowText(i))) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Taps the list's row and opens the screen it starts. */
	private Activity tap(int row, Class<? extends Activity> cls) throws Exception {
		// Position and id are both the row number, and no row view is passed.
		listView().performItemClick(null, row, row);
		return started(cls);
	}

	private Activity started(Class<? extends Activity> cls) throws Exception {
		// Records the started screen's intent so handBackWhenDone(Activity) can return its result
		// along it.
		mLast = waitForActivity(cls);
		return open(cls, mLast);
	}

	private void saveAndHandBack(ActivityEditActivity edit, String start, String end, String discount) throws Exception {
		type(edit, new int[] { R.id.activity_start_et, R.id.activity_end_et, R.id.activity_discount_et }, start, end, discount);
		submit(edit);
		handBackWhenDone(edit);
	}

	private void handBackWhenDone(Activity closing) throws Exception {
		// Only valid when closing was opened by the latest tap or started call.
		handBackWhenDone(mList, mLast, closing);
	}

	private static void handBackWhenDone(Activity starter, Intent intent, final Activity closing) throws Exception {
		// Results are handed back only after the screen is finishing, once its result code and
		// intent have been set.
		waitUntil("the screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return closing.isFinishing();
			}
		});
		handBack(starter, intent, closing);
	}

	private static void submitFor(Activity screen, String refusal) throws Exception {
		submit(screen);
		waitForToast(refusal);
	}

	private static void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Matches the latest toast's text. answer resets the toasts before clicking, so an
				// earlier toast with the same text cannot satisfy this check.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps 添加商品 and answers the list of products to add. */
	private static AlertDialog addProduct(ActivityProductActivity products) throws Exception {
		// Clears earlier dialogs, so the wait below only ends when the click has shown a new one.
		ShadowAlertDialog.reset();
		products.findViewById(R.id.activity_add_btn).performClick();
		waitUntil("the products to add", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void tapProduct(ActivityProductActivity products) {
		ListView list = (ListView) products.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
	}

	private static void waitForProducts(ActivityProductActivity products, final String... rows) throws Exception {
		final ListView list = (ListView) products.findViewById(R.id.listview);
		waitUntil("products " + String.join(",", rows), new Callable<Boolean>() {
			public Boolean call() {
				if (list.getAdapter().getCount() != rows.length) {
					return false;
				}
				for (int i = 0; i < rows.length; i++) {
					// The products adapter's items are the row strings themselves, such as "墨西哥牛油果
					// 8.0折".
					if (!rows[i].equals(list.getAdapter().getItem(i))) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Types value (unless null) into the shown value dialog and taps button; answers what it held before. */
	private static String answer(int button, String value) {
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the value field.
		EditText field = (EditText) shadowOf(input).getView();
		String before = field.getText().toString();
		if (value != null) {
			field.setText(value);
		}
		// Clears earlier toasts so that a refusal toast checked afterwards can only come from this
		// click.
		ShadowToast.reset();
		input.getButton(button).performClick();
		return before;
	}

	private static String text(Activity screen, int id) {
		// Id 0 tells the other text overload to read the view itself.
		return text(screen.findViewById(id), 0);
	}

	private static String text(View view, int id) {
		// With id 0 the given view is the TextView; otherwise the TextView is looked up inside it.
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}

	/** The day days from today, yyyy-MM-dd. */
	private static String day(int days) {
		// 86400000L is one day in milliseconds, and the long literal keeps days * 86400000L from
		// overflowing int. day(-1) is yesterday's date in the default time zone, such as
		// 2024-03-09 when today is 2024-03-10.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}
}
