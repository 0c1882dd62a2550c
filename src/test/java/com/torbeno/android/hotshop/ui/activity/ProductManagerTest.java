package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductManagerActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.SearchActivity;
import com.torbeno.android.hotshop.ui.adapter.product.ProductItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The product manager against the seeded shop (12 on sale, newest first the distribution product
 * 墨西哥牛油果; 烟台大樱桃 off shelf; 台湾凤梨 delayed and 千禧小番茄 timed to 2100).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {

	private ActivityController<ProductManagerActivity> mController;
	private ProductManagerActivity mManager;
	private Intent mStarted;

	@Before
	public void setUp() throws Exception {
		startServer();
		login(PHONE, PWD);
	}

	@Test
	public void tabsListTheirProductsTenAPage() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		final TextView shopName = (TextView) main.findViewById(R.id.myshop_name);
		waitUntil("the shop", new Callable<Boolean>() {
			public Boolean call() {
				return "小明的鲜果铺".equals(shopName.getText().toString());
			}
		});
		main.findViewById(R.id.myshop_shop_product_mgr_btn).performClick();
		mController = Robolectric.buildActivity(ProductManagerActivity.class,
				waitForActivity(ProductManagerActivity.class)).setup();
		mManager = mController.get();
		ProductItemAdapter online = waitRows("online", 10);
		assertEquals("墨西哥牛油果", online.getItem(0).getName());
		pull("online", false);
		waitRows("online", 12);
		pull("online", true);
		waitRows("online", 10);

		tapTab(R.id.plan_rl);
		ProductItemAdapter plan = waitRows("plan", 2);
		assertEquals("台湾凤梨", plan.getItem(0).getName());
		assertEquals("千禧小番茄", plan.getItem(1).getName());
		tapTab(R.id.soldout_rl);
		assertEquals("烟台大樱桃", waitRows("soldout", 1).getItem(0).getName());
		tapTab(R.id.draft_rl);
		waitRows("draft", 0);
		assertEquals(View.VISIBLE, tab("draft").findViewById(R.id.product_empty_tv).getVisibility());
	}

	@Test
	public void batchTakesOffShelfThenPutsBackOnSale() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		row("online", 1).findViewById(R.id.online_ll).performClick();
		row("online", 2).findViewById(R.id.online_ll).performClick();
		assertEquals(2, online.getOperateProductList().size());
		tab("online").findViewById(R.id.product_operate_btn).performClick();
		waitRows("online", 8);
		assertEquals(View.GONE, tab("online").findViewById(R.id.product_batch_ll).getVisibility());
		assertEquals("编辑", ((TextView) mManager.findViewById(R.id.top_id_right_nav)).getText().toString());

		tapTab(R.id.soldout_rl);
		waitRows("soldout", 3);
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		tab("soldout").findViewById(R.id.product_all_cb).performClick();
		tab("soldout").findViewById(R.id.product_operate_btn).performClick();
		waitRows("soldout", 0);
		tapTab(R.id.online_rl);
		waitRows("online", 10);
	}

	@Test
	public void batchRulesNothingPickedDistributionSkippedNoTabSwitch() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		tab("online").findViewById(R.id.product_operate_btn).performClick();
		waitForToast(R.string.product_batch_none_tip);

		row("online", 0).findViewById(R.id.online_ll).performClick();
		waitForToast(R.string.product_distribution_betch_instock_tips);
		assertTrue(online.getOperateProductList().isEmpty());
		tab("online").findViewById(R.id.product_all_cb).performClick();
		assertEquals(9, online.getOperateProductList().size());
		assertFalse(online.getOperateProductList().contains(online.getItem(0)));
		assertTrue(((CheckBox) tab("online").findViewById(R.id.product_all_cb)).isChecked());

		mManager.findViewById(R.id.soldout_rl).performClick();
		waitForToast(R.string.product_please_finish_current_operate_tip);
		assertEquals("online", ((TabHost) mManager.findViewById(R.id.product_tab)).getCurrentTabTag());
	}

	@Test
	public void aPickSurvivesRowReuse() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		View reused = row("online", 1);
		reused.findViewById(R.id.online_ll).performClick();
		online.getView(2, reused, list("online"));
		assertTrue(online.getItem(1).isLocalInstock());
		assertFalse(online.getItem(2).isLocalInstock());
	}

	@Test
	public void searchListsMatchingNamesAndOpensTheDetail() throws Exception {
		openManager();
		mManager.findViewById(R.id.top_id_search_ibtn).performClick();
		SearchActivity search = open(SearchActivity.class, waitForActivity(SearchActivity.class));
		EditText key = (EditText) search.findViewById(R.id.search_word);
		key.setText("橙");
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		final ListView list = (ListView) search.findViewById(R.id.listview);
		waitUntil("the found product", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		ProductItemAdapter found = (ProductItemAdapter) list.getAdapter();
		assertEquals("赣南脐橙", found.getItem(0).getName());
		found.getView(0, null, list).findViewById(R.id.online_ll).performClick();
		waitForActivity(ProductDetailActivity.class);
	}

	@Test
	public void detailShowsSkusAndTakenOffLandsOnSoldout() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		int cherry = 0;
		while (!"智利车厘子".equals(online.getItem(cherry).getName())) {
			cherry++;
		}
		final ProductDetailActivity detail = openDetail("online", cherry);
		waitUntil("the SKUs", new Callable<Boolean>() {
			public Boolean call() {
				return ((android.view.ViewGroup) detail.findViewById(R.id.detail_skus_ll)).getChildCount() == 2;
			}
		});
		assertEquals("出售中", text(detail, R.id.detail_status_tv));
		assertEquals("￥129.00", text(detail, R.id.detail_price_tv));
		operate(detail, R.id.dialog_product_off);
		assertEquals("soldout", ((TabHost) mManager.findViewById(R.id.product_tab)).getCurrentTabTag());
		ProductItemAdapter soldout = waitRows("soldout", 2);
		assertEquals("智利车厘子", soldout.getItem(0).getName());
	}

	@Test
	public void deletedProductLeavesItsTab() throws Exception {
		openManager();
		waitRows("online", 10);
		tapTab(R.id.soldout_rl);
		waitRows("soldout", 1);
		Dialog sheet = operate(openDetail("soldout", 0), R.id.dialog_product_del);
		assertEquals(View.GONE, sheet.findViewById(R.id.dialog_product_share).getVisibility());
		waitRows("soldout", 0);
	}

	@Test
	public void shareCopiesTheProductsUrl() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		row("online", 1).findViewById(R.id.share_rl).performClick();
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copy_url_btn).performClick();
		waitForToast(R.string.product_copy_url_success_tip);
		ClipboardManager clipboard = (ClipboardManager) mManager.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(online.getItem(1).getProductUrl(), clipboard.getText().toString());
		assertEquals("http://localhost:8090/product/30011", clipboard.getText().toString());
	}

	@Test
	public void draftsAreListedAndDeleted() throws Exception {
		ProductBiz biz = new ProductBiz(RuntimeEnvironment.getApplication());
		biz.save(new Gson().fromJson("{name:'草稿西瓜',status:'DRAFT',userId:'10001',price:9.9}", ProductVO.class));
		openManager();
		tapTab(R.id.draft_rl);
		waitRows("draft", 1);
		row("draft", 0).findViewById(R.id.online_ll).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, sheet.findViewById(R.id.dialog_product_share).getVisibility());
		sheet.findViewById(R.id.dialog_product_del).performClick();
		waitRows("draft", 0);
		assertTrue(biz.query4Draft("10001").isEmpty());
	}

	@Test
	public void serverRefusesAnotherShopsProduct() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		online.getAllProducts().add(new Gson().fromJson("{id:'30016',name:'别家的',status:'ONSALE'}", ProductVO.class));
		online.selectedAllInstock();
		ShadowToast.reset();
		tab("online").findViewById(R.id.product_operate_btn).performClick();
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "商品不存在: 30016".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		pull("online", true);
		waitRows("online", 10);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("PRODUCT", new Gson().fromJson("{id:'30016',name:'别家的',status:'ONSALE'}", ProductVO.class));
		open(ProductDetailActivity.class, intent);
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "商品不存在: 30016".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private void openManager() {
		mController = Robolectric.buildActivity(ProductManagerActivity.class).setup();
		mManager = mController.get();
	}

	private View tab(String tag) {
		return mManager.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private ListView list(String tag) {
		return (ListView) tab(tag).findViewById(R.id.product_list);
	}

	private ProductItemAdapter adapter(String tag) {
		return (ProductItemAdapter) ((HeaderViewListAdapter) list(tag).getAdapter()).getWrappedAdapter();
	}

	/** The row at position, bound by the tab's adapter. */
	private View row(String tag, int position) {
		return adapter(tag).getView(position, null, list(tag));
	}

	private ProductItemAdapter waitRows(final String tag, final int count) throws Exception {
		waitUntil(count + " rows on " + tag, new Callable<Boolean>() {
			public Boolean call() {
				return mManager.getSupportFragmentManager().findFragmentByTag(tag) != null && tab(tag) != null
						&& adapter(tag).getCount() == count;
			}
		});
		return adapter(tag);
	}

	/** Taps the list's header (refresh: page 0 again) or its footer (the next page). */
	private void pull(String tag, boolean header) {
		ListView list = list(tag);
		int position = header ? 0 : list.getCount() - 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private void tapTab(int id) {
		mManager.findViewById(id).performClick();
		mManager.getSupportFragmentManager().executePendingTransactions();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row and opens the detail it starts; the manager waits behind it. */
	private ProductDetailActivity openDetail(String tag, int position) throws Exception {
		row(tag, position).findViewById(R.id.online_ll).performClick();
		mStarted = waitForActivity(ProductDetailActivity.class);
		mController.pause().stop();
		return open(ProductDetailActivity.class, mStarted);
	}

	/** Taps the sheet's button; the detail's answer goes back to the manager, which comes back. */
	private Dialog operate(final ProductDetailActivity detail, int buttonId) throws Exception {
		detail.findViewById(R.id.top_id_right_nav).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(buttonId).performClick();
		waitUntil("the detail's answer", new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		mController.restart();
		shadowOf(mManager).receiveResult(mStarted, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		mController.resume();
		mManager.getSupportFragmentManager().executePendingTransactions();
		return sheet;
	}
}
