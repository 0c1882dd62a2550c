/*
 * Tests the product manager's tabs, batch operations, search, detail actions, sharing and drafts,
 * and the product edit screen, logged in as PHONE with the local product table cleared before each
 * test. The manager is built with an ActivityController kept in mController and mManager. This
 * lets openDetail and operate pause, stop, restart and resume it and hand back the detail's result
 * by hand. Each tab is a fragment found by tag, whose ListView wraps a ProductItemAdapter in a
 * HeaderViewListAdapter; tab, list, adapter and row reach down that chain. Edits become tasks that
 * TaskManager uploads: waitTask polls ProductBiz for a named task reaching a status, and
 * serverProduct reads back what the server stored.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.click;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.handBack;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.submit;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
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
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.hotshop.biz.ProductBiz;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.product.GetProductDetailReq;
import com.torbeno.android.hotshop.domain.product.GetProductDetailResp;
import com.torbeno.android.hotshop.domain.vo.ProductVO;
import com.torbeno.android.hotshop.network.NetworkClient;
import com.torbeno.android.hotshop.network.ParsedResponseHandler;
import com.torbeno.android.hotshop.task.service.TaskManager;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductDetailActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductEditActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductEditSKUTypeActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductPreviewSkuActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductManagerActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.SearchActivity;
import com.torbeno.android.hotshop.ui.adapter.product.ProductItemAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The product manager against the seeded shop (12 on sale, newest first the distribution product
 * 墨西哥牛油果; 烟台大樱桃 off shelf; 台湾凤梨 delayed and 千禧小番茄 timed to 2100).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * Set by openManager or by the first test; the helpers below assume it is set.
	 */
	private ActivityController<ProductManagerActivity> mController;
	private ProductManagerActivity mManager;
	/**
	 * The intent that started the detail; operate passes the detail's result back against it.
	 */
	private Intent mStarted;

	@Before
	public void setUp() throws Exception {
		startServer();
		login(PHONE, PWD);
		// Clearing the local product table keeps drafts and tasks from earlier tests out of this
		// one.
		new ProductBiz(RuntimeEnvironment.getApplication()).clearTable();
	}

	@Test
	public void tabsListTheirProductsTenAPage() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		final TextView shopName = (TextView) main.findViewById(R.id.myshop_name);
		// The test waits for the shop name before tapping the product button.
		waitUntil("the shop", new Callable<Boolean>() {
			public Boolean call() {
				return "小明的鲜果铺".equals(shopName.getText().toString());
			}
		});
		main.findViewById(R.id.myshop_shop_product_mgr_btn).performClick();
		// Built from the intent MainActivity started, instead of through open, so the controller
		// can drive its lifecycle.
		mController = Robolectric.buildActivity(ProductManagerActivity.class,
				waitForActivity(ProductManagerActivity.class)).setup();
		mManager = mController.get();
		// The first page shows ten of the twelve products on sale, newest first.
		ProductItemAdapter online = waitRows("online", 10);
		assertEquals("墨西哥牛油果", online.getItem(0).getName());
		// The footer loads the remaining two; the header then refreshes back to page 0 with ten.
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
		// An empty tab shows product_empty_tv.
		assertEquals(View.VISIBLE, tab("draft").findViewById(R.id.product_empty_tv).getVisibility());
	}

	@Test
	public void batchTakesOffShelfThenPutsBackOnSale() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		// top_id_right_nav enters batch mode; its label reads 编辑 again once the batch is done.
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		// Rows 1 and 2 are picked. Row 0 is the distribution product, which the next test shows
		// cannot be picked.
		row("online", 1).findViewById(R.id.online_ll).performClick();
		row("online", 2).findViewById(R.id.online_ll).performClick();
		assertEquals(2, online.getOperateProductList().size());
		tab("online").findViewById(R.id.product_operate_btn).performClick();
		// The two products leave the loaded page: 10 minus 2 is 8.
		waitRows("online", 8);
		assertEquals(View.GONE, tab("online").findViewById(R.id.product_batch_ll).getVisibility());
		assertEquals("编辑", ((TextView) mManager.findViewById(R.id.top_id_right_nav)).getText().toString());

		tapTab(R.id.soldout_rl);
		// The one seeded off-shelf product plus the two just taken off make 3.
		waitRows("soldout", 3);
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		// Select-all and operate put all three back on sale, so soldout empties and online again
		// shows a first page of 10.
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
		// Operating with nothing picked only toasts product_batch_none_tip.
		tab("online").findViewById(R.id.product_operate_btn).performClick();
		waitForToast(R.string.product_batch_none_tip);

		// Tapping the distribution product toasts and leaves the pick list empty.
		row("online", 0).findViewById(R.id.online_ll).performClick();
		waitForToast(R.string.product_distribution_betch_instock_tips);
		assertTrue(online.getOperateProductList().isEmpty());
		// Select-all skips it too: 9 of the 10 are picked, yet the select-all box shows checked.
		tab("online").findViewById(R.id.product_all_cb).performClick();
		assertEquals(9, online.getOperateProductList().size());
		assertFalse(online.getOperateProductList().contains(online.getItem(0)));
		assertTrue(((CheckBox) tab("online").findViewById(R.id.product_all_cb)).isChecked());

		// Switching tabs during a batch is refused, and online stays the current tab.
		mManager.findViewById(R.id.soldout_rl).performClick();
		waitForToast(R.string.product_please_finish_current_operate_tip);
		assertEquals("online", ((TabHost) mManager.findViewById(R.id.product_tab)).getCurrentTabTag());
	}

	@Test
	public void aPickSurvivesRowReuse() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		mManager.findViewById(R.id.top_id_right_nav).performClick();
		// One view is bound for position 1 and picked, then rebound for position 2. The pick stays
		// on item 1's data and does not move to item 2.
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
		// 橙 matches one seeded product; a single Enter key-down starts the search.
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
		// A freshly bound row is tapped, which starts ProductDetailActivity.
		found.getView(0, null, list).findViewById(R.id.online_ll).performClick();
		waitForActivity(ProductDetailActivity.class);
	}

	@Test
	public void detailShowsSkusAndTakenOffLandsOnSoldout() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		int cherry = 0;
		// Finds the row by name within the loaded page.
		while (!"智利车厘子".equals(online.getItem(cherry).getName())) {
			cherry++;
		}
		final ProductDetailActivity detail = openDetail("online", cherry);
		// This product's detail lists two SKU rows once its data arrives.
		waitUntil("the SKUs", new Callable<Boolean>() {
			public Boolean call() {
				return ((android.view.ViewGroup) detail.findViewById(R.id.detail_skus_ll)).getChildCount() == 2;
			}
		});
		assertEquals("出售中", text(detail, R.id.detail_status_tv));
		assertEquals("￥129.00", text(detail, R.id.detail_price_tv));
		// Taking it off finishes the detail. The manager then switches to soldout, where it comes
		// first ahead of the one seeded product: 2 rows.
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
		// The sheet for an off-shelf product hides share; deleting empties the soldout tab.
		Dialog sheet = operate(openDetail("soldout", 0), R.id.dialog_product_del);
		assertEquals(View.GONE, sheet.findViewById(R.id.dialog_product_share).getVisibility());
		waitRows("soldout", 0);
	}

	@Test
	public void shareCopiesTheProductsUrl() throws Exception {
		openManager();
		ProductItemAdapter online = waitRows("online", 10);
		row("online", 1).findViewById(R.id.share_rl).performClick();
		// Toasts are reset so only the copy's toast can satisfy the wait.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_copy_url_btn).performClick();
		waitForToast(R.string.product_copy_url_success_tip);
		// android.text.ClipboardManager is the older API, whose getText returns the copied text.
		ClipboardManager clipboard = (ClipboardManager) mManager.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(online.getItem(1).getProductUrl(), clipboard.getText().toString());
		// The copied url is API_URL plus /product/ and the id, 30011 for the second row.
		assertEquals(AConstants.API_URL + "/product/30011", clipboard.getText().toString());
	}

	@Test
	public void draftsAreListedAndDeleted() throws Exception {
		ProductBiz biz = new ProductBiz(RuntimeEnvironment.getApplication());
		// A draft lives only in the local table, saved under user 10001 with status DRAFT.
		biz.save(new Gson().fromJson("{name:'草稿西瓜',status:'DRAFT',userId:'10001',price:9.9}", ProductVO.class));
		openManager();
		tapTab(R.id.draft_rl);
		waitRows("draft", 1);
		row("draft", 0).findViewById(R.id.online_ll).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Drafts get the same sheet without share; delete removes the local row, so query4Draft
		// for 10001 comes back empty.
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
		// Another shop's product (30016) is slipped into the adapter and picked with the rest, so
		// the batch carries an id the server refuses.
		online.getAllProducts().add(new Gson().fromJson("{id:'30016',name:'别家的',status:'ONSALE'}", ProductVO.class));
		online.selectedAllInstock();
		ShadowToast.reset();
		tab("online").findViewById(R.id.product_operate_btn).performClick();
		waitUntil("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "商品不存在: 30016".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A header refresh reloads page 0, dropping the slipped-in row: back to 10.
		pull("online", true);
		waitRows("online", 10);

		// Opening the detail straight on that id gets the same refusal.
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
		// setup takes the manager to resumed, with no MainActivity in front of it.
		mController = Robolectric.buildActivity(ProductManagerActivity.class).setup();
		mManager = mController.get();
	}

	private View tab(String tag) {
		// A tab's fragment and its view may not exist yet; waitRows checks both before calling
		// adapter.
		return mManager.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private ListView list(String tag) {
		return (ListView) tab(tag).findViewById(R.id.product_list);
	}

	private ProductItemAdapter adapter(String tag) {
		// The ListView wraps the tab's adapter for its header and footer; getWrappedAdapter
		// returns the ProductItemAdapter beneath.
		return (ProductItemAdapter) ((HeaderViewListAdapter) list(tag).getAdapter()).getWrappedAdapter();
	}

	/** The row at position, bound by the tab's adapter. */
	private View row(String tag, int position) {
		// convertView is null, so each call binds a new view, not the one on screen.
		return adapter(tag).getView(position, null, list(tag));
	}

	private ProductItemAdapter waitRows(final String tag, final int count) throws Exception {
		waitUntil(count + " rows on " + tag, new Callable<Boolean>() {
			public Boolean call() {
				// The checks run in this order, so a tab not yet created keeps the wait going
				// instead of throwing.
				return mManager.getSupportFragmentManager().findFragmentByTag(tag) != null && tab(tag) != null
						&& adapter(tag).getCount() == count;
			}
		});
		return adapter(tag);
	}

	/** Taps the list's header (refresh: page 0 again) or its footer (the next page). */
	private void pull(String tag, boolean header) {
		ListView list = list(tag);
		// Position 0 is the header and the last position the footer; ten rows plus header and
		// footer give 12 items, so the footer is 11.
		int position = header ? 0 : list.getCount() - 1;
		// performItemClick with a freshly made view runs the list's item-click listener as a tap
		// would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private void tapTab(int id) {
		mManager.findViewById(id).performClick();
		// The tab change is a fragment transaction; executing it now makes the tab's fragment
		// findable at once.
		mManager.getSupportFragmentManager().executePendingTransactions();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row and opens the detail it starts; the manager waits behind it. */
	private ProductDetailActivity openDetail(String tag, int position) throws Exception {
		row(tag, position).findViewById(R.id.online_ll).performClick();
		// The detail is only recorded as started, so it is opened separately below.
		mStarted = waitForActivity(ProductDetailActivity.class);
		// The manager is paused and stopped as it would be behind a new screen; operate restarts
		// it.
		mController.pause().stop();
		return open(ProductDetailActivity.class, mStarted);
	}

	/** Taps the sheet's button; the detail's answer goes back to the manager, which comes back. */
	private Dialog operate(final ProductDetailActivity detail, int buttonId) throws Exception {
		// top_id_right_nav opens the action sheet, which is then the latest dialog.
		detail.findViewById(R.id.top_id_right_nav).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(buttonId).performClick();
		// The detail finishes only once its action has an answer.
		waitUntil("the detail's answer", new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The steps run restart, result, resume, the order a returning activity goes through, so
		// the manager sees the result before it resumes.
		mController.restart();
		shadowOf(mManager).receiveResult(mStarted, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		mController.resume();
		// Runs any tab switch the result asked for, so callers can check the current tab at once.
		mManager.getSupportFragmentManager().executePendingTransactions();
		return sheet;
	}

	// ---- creating and editing products ----

	@Test
	public void newProductWithPictureTwoSkuTypesAndSectionReachesTheServer() throws Exception {
		// The listener is added before the edit starts, so every state of this upload is recorded.
		final List<String> states = record();
		ProductEditActivity edit = openNew();
		pickPicture(edit);
		type(edit, new int[] { R.id.edit_name_et, R.id.edit_price_et, R.id.edit_amount_et, R.id.edit_desc_et },
				"海南芒果", "25", "50", "香甜多汁");
		// Two types are typed. A preview is then cancelled with back, opened again and confirmed,
		// and its result goes back to the type screen.
		ProductEditSKUTypeActivity types = skuTypes(edit, edit.findViewById(R.id.edit_sku_add_tv), "大果", "小果");
		types.findViewById(R.id.preview_rl).performClick();
		Intent previewIntent = shadowOf(types).getNextStartedActivityForResult().intent;
		ProductPreviewSkuActivity preview = open(ProductPreviewSkuActivity.class, previewIntent);
		assertEquals(2, ((ViewGroup) preview.findViewById(R.id.preview_sku_ll)).getChildCount());
		preview.findViewById(R.id.top_id_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
		types.findViewById(R.id.preview_rl).performClick();
		previewIntent = shadowOf(types).getNextStartedActivityForResult().intent;
		preview = open(ProductPreviewSkuActivity.class, previewIntent);
		submit(preview);
		handBack(types, previewIntent, preview);
		ViewGroup rows = (ViewGroup) types.findViewById(R.id.layout_sku_types);
		// Confirming the preview keeps both rows in the typed order.
		assertEquals(2, rows.getChildCount());
		assertEquals("小果", ((EditText) rows.getChildAt(1).findViewById(R.id.product_sku_type_et)).getText().toString());
		confirmTypes(edit, types);
		// SKU rows follow the type order: the first gets price 30 and amount 20, the second 20 and
		// 30, as the server copy must show.
		skuRow(edit, 0, "30", "20");
		skuRow(edit, 1, "20", "30");
		edit.findViewById(R.id.edit_fragment_add_tv).performClick();
		View section = ((ViewGroup) edit.findViewById(R.id.edit_fragments_ll)).getChildAt(0);
		((EditText) section.findViewById(R.id.fragment_text_et)).setText("产地直发");
		section.findViewById(R.id.fragment_position_tv).performClick();
		// befor_btn puts the section above the picture, shown as 图片上方 and stored with showModel
		// true.
		ShadowDialog.getLatestDialog().findViewById(R.id.befor_btn).performClick();
		assertEquals("图片上方", ((TextView) section.findViewById(R.id.fragment_position_tv)).getText().toString());
		release(edit, "立即发布");
		submit(edit);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// 立即发布 makes the returned product ONSALE.
		assertEquals("ONSALE", ((ProductVO) shadowOf(edit).getResultIntent().getSerializableExtra("PRODUCT")).getStatus());

		openManager();
		// The task reaches status 200 locally once the upload finishes.
		ProductVO task = waitTask("海南芒果", 200);
		waitUntil("the tabs told of each step", new Callable<Boolean>() {
			public Boolean call() {
				return states.size() == 3;
			}
		});
		// Three changes in order: 100 while the picture uploads (1 of 1), 100 while the product
		// uploads, then 200 with no detail.
		assertEquals(Arrays.asList("100 正在上传图片 1/1", "100 正在上传商品", "200 null"), states);
		// The local task shows as an extra first row on online, 11 in all, marked uploaded until a
		// refresh brings the server's row with task status 0.
		waitRows("online", 11);
		assertEquals(View.VISIBLE, row("online", 0).findViewById(R.id.bg_upload_success_tv).getVisibility());
		pull("online", true);
		waitUntil("the server's row", new Callable<Boolean>() {
			public Boolean call() {
				return "海南芒果".equals(adapter("online").getItem(0).getName()) && adapter("online").getItem(0).getTaskStatus() == 0;
			}
		});
		ProductVO stored = serverProduct(task.getId());
		// The local picture was replaced by a server url under /images/.
		assertTrue(stored.getImgUrl().contains("/images/"));
		assertEquals(1, stored.getImgs().size());
		assertEquals("大果", stored.getSkus().get(0).getSpec());
		assertEquals(30.0, stored.getSkus().get(0).getPrice(), 0);
		assertEquals(30, stored.getSkus().get(1).getAmount());
		assertTrue(stored.getFragments().get(0).isShowModel());
		assertEquals("产地直发", stored.getFragments().get(0).getDescription());
	}

	@Test
	public void draftIsSavedReopenedAndPublished() throws Exception {
		ProductEditActivity edit = openNew();
		pickPicture(edit);
		type(edit, new int[] { R.id.edit_name_et, R.id.edit_price_et }, "草稿荔枝", "18");
		release(edit, "存为草稿");
		submit(edit);
		ProductVO draft = new ProductBiz(RuntimeEnvironment.getApplication()).query4Draft("10001").get(0);
		assertTrue(draft.getImgUrl().endsWith(".png"));

		openManager();
		tapTab(R.id.draft_rl);
		waitRows("draft", 1);
		ImageView thumbnail = (ImageView) row("draft", 0).findViewById(R.id.product_item_img);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(thumbnail).startsWith("file://" + draft.getImgUrl()));
		row("draft", 0).findViewById(R.id.online_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_product_edit).performClick();
		ProductEditActivity reopened = open(ProductEditActivity.class, waitForActivity(ProductEditActivity.class));
		assertEquals("草稿荔枝", text(reopened, R.id.edit_name_et));
		assertEquals("存为草稿", text(reopened, R.id.edit_release_tv));
		assertEquals(2, ((ViewGroup) reopened.findViewById(R.id.edit_imgs_ll)).getChildCount());
		release(reopened, "立即发布");
		submit(reopened);
		// Publishing removes the draft row and uploads it as the same product, matched by pid.
		assertTrue(new ProductBiz(RuntimeEnvironment.getApplication()).query4Draft("10001").isEmpty());
		assertEquals(draft.getPid(), waitTask("草稿荔枝", 200).getPid());
		ProductVO stored = serverProduct(waitTask("草稿荔枝", 200).getId());
		assertEquals(1, stored.getImgs().size());
		assertTrue(stored.getSkus().isEmpty());
	}

	@Test
	public void timedReleaseShowsInPlan() throws Exception {
		ProductEditActivity edit = openNew();
		type(edit, new int[] { R.id.edit_name_et, R.id.edit_price_et }, "预售杨梅", "39");
		release(edit, "定时发布");
		// The month is zero-based as in DatePickerDialog, so 0 and 2 give 2100-01-02.
		pickTime(2100, 0, 2, 10, 30);
		assertEquals("定时发布 2100-01-02 10:30", text(edit, R.id.edit_release_tv));
		submit(edit);
		ProductVO task = waitTask("预售杨梅", 200);
		openManager();
		tapTab(R.id.plan_rl);
		// The two seeded planned products plus this one make 3; the server stores it as FORSALE.
		ProductItemAdapter plan = waitRows("plan", 3);
		assertTrue(names(plan).toString(), names(plan).contains("预售杨梅"));
		assertEquals("FORSALE", serverProduct(task.getId()).getStatus());
	}

	@Test
	public void priceEditedFromTheDetailUpdatesTheSameProduct() throws Exception {
		openManager();
		waitRows("online", 10);
		final ProductDetailActivity detail = openDetail("online", 1);
		detail.findViewById(R.id.top_id_right_nav).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_product_edit).performClick();
		final ProductEditActivity edit = open(ProductEditActivity.class, waitForActivity(ProductEditActivity.class));
		waitUntil("the product", new Callable<Boolean>() {
			public Boolean call() {
				return text(edit, R.id.edit_name_et).length() > 0;
			}
		});
		// The edit screen was started with the product's id. The upload must reuse it, so the
		// server changes that product.
		String id = edit.getIntent().getStringExtra("productId");
		assertEquals("立即发布", text(edit, R.id.edit_release_tv));
		type(edit, new int[] { R.id.edit_price_et }, "19.9");
		submit(edit);
		assertEquals(id, waitTask(text(edit, R.id.edit_name_et), 200).getId());
		// The typed 19.9 is stored as 19.9.
		assertEquals(19.9, serverProduct(id).getPrice(), 0);
	}

	@Test
	public void failedUploadShowsRetryWhichRunsItAgain() throws Exception {
		openManager();
		waitRows("online", 10);
		String server = AConstants.API_URL;
		// No server answers on port 1 of loopback, so the upload ends in 400 with 无法连接服务器; the
		// real url is put back right after.
		AConstants.API_URL = "http://127.0.0.1:1";
		ProductEditActivity edit = openNew();
		pickPicture(edit);
		type(edit, new int[] { R.id.edit_name_et, R.id.edit_price_et }, "断网蜜桃", "12");
		submit(edit);
		assertEquals("无法连接服务器", waitTask("断网蜜桃", 400).getTaskStatusDetail());
		AConstants.API_URL = server;
		pull("online", true);
		waitRows("online", 11);
		// The failed task is first on online with failure and retry shown; tapping background_ll
		// runs it again until it reaches 200.
		View failed = row("online", 0);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.bg_upload_falure_tv).getVisibility());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.bg_upload_retry_tv).getVisibility());
		failed.findViewById(R.id.background_ll).performClick();
		waitTask("断网蜜桃", 200);
		waitUntil("上传成功", new Callable<Boolean>() {
			public Boolean call() {
				return row("online", 0).findViewById(R.id.bg_upload_success_tv).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void editRulesNamePriceTimeRenamedTypeAnotherShopsId() throws Exception {
		ProductEditActivity edit = openNew();
		// The rules toast in order: empty name, then empty price, then a time in the past
		// (2000-01-01 08:00). The screen stays open after each.
		submit(edit);
		waitForToast(R.string.product_edit_name_required);
		type(edit, new int[] { R.id.edit_name_et }, "规则苹果");
		submit(edit);
		waitForToast(R.string.product_edit_price_required);
		type(edit, new int[] { R.id.edit_price_et }, "8");
		release(edit, "定时发布");
		pickTime(2000, 0, 1, 8, 0);
		submit(edit);
		waitForToast(R.string.product_edit_time_ahead);
		assertFalse(edit.isFinishing());

		confirmTypes(edit, skuTypes(edit, edit.findViewById(R.id.edit_sku_add_tv), "红富士"));
		skuRow(edit, 0, "9.5", "40");
		// Tapping an existing row's type reopens the type screen; renaming it keeps that row's
		// price and amount.
		View type = ((ViewGroup) edit.findViewById(R.id.edit_sku_ll)).getChildAt(0).findViewById(R.id.sku_type_tv);
		confirmTypes(edit, skuTypes(edit, type, "烟台红富士"));
		View row = ((ViewGroup) edit.findViewById(R.id.edit_sku_ll)).getChildAt(0);
		assertEquals("烟台红富士", ((TextView) row.findViewById(R.id.sku_type_tv)).getText().toString());
		assertEquals("9.5", ((TextView) row.findViewById(R.id.sku_price_et)).getText().toString());
		assertEquals("40", ((TextView) row.findViewById(R.id.sku_amount_et)).getText().toString());

		ProductBiz biz = new ProductBiz(RuntimeEnvironment.getApplication());
		// A task in status 300 carrying another shop's id. Once TaskManager starts, it is expected
		// to end in 400 with the refusal as its detail.
		biz.save(new Gson().fromJson("{id:'30016',name:'别家的',status:'ONSALE',userId:'10001',taskStatus:300}", ProductVO.class));
		TaskManager.getInstance(RuntimeEnvironment.getApplication()).start();
		assertEquals("商品不存在: 30016", waitTask("别家的", 400).getTaskStatusDetail());
	}

	private static List<String> names(ProductItemAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (ProductVO product : adapter.getAllProducts()) {
			names.add(product.getName());
		}
		return names;
	}

	/** The task states TaskManager tells, as "status detail". */
	private static List<String> record() {
		final List<String> states = new ArrayList<String>();
		TaskManager.getInstance(RuntimeEnvironment.getApplication()).addListener(new TaskManager.OnTaskChangedListener() {
			public void onTaskChanged(ProductVO task) {
				// Status and detail are joined with a space; a null detail prints as null.
				states.add(task.getTaskStatus() + " " + task.getTaskStatusDetail());
			}
		});
		return states;
	}

	/** The edit screen as the message assistant's 定时发布 link starts it. */
	private static ProductEditActivity openNew() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditActivity.class);
		// isNew is the only extra, so the screen opens with an empty product.
		intent.putExtra("isNew", true);
		return open(ProductEditActivity.class, intent);
	}

	/** Taps the picture button; the picker answers a PNG file. */
	private static void pickPicture(ProductEditActivity edit) throws Exception {
		edit.findViewById(R.id.edit_add_img_iv).performClick();
		File png = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(png);
		// A few bytes are written so the picked file is not empty and ends in .png.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		out.close();
		// The picker's start is answered with the file's uri as data.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
	}

	/** Taps tap (a type or the add row) and types the names in the SKU type screen; the keyboard's action adds a row. */
	private static ProductEditSKUTypeActivity skuTypes(ProductEditActivity edit, View tap, String... names) {
		tap.performClick();
		ProductEditSKUTypeActivity types = open(ProductEditSKUTypeActivity.class,
				shadowOf(edit).getNextStartedActivityForResult().intent);
		ViewGroup rows = (ViewGroup) types.findViewById(R.id.layout_sku_types);
		for (int i = 0; i < names.length; i++) {
			// Each name after the first fires IME_ACTION_NEXT on the row before, which adds the
			// row that name is typed into.
			if (i > 0) {
				((EditText) rows.getChildAt(i - 1).findViewById(R.id.product_sku_type_et)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
			}
			((EditText) rows.getChildAt(i).findViewById(R.id.product_sku_type_et)).setText(names[i]);
		}
		return types;
	}

	/** Confirms the SKU type screen; its answer goes to the edit screen. */
	private static void confirmTypes(ProductEditActivity edit, ProductEditSKUTypeActivity types) {
		types.findViewById(R.id.top_id_right_nav).performClick();
		// The types screen's own intent is passed as the request the result answers.
		shadowOf(edit).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
	}

	private static void skuRow(ProductEditActivity edit, int index, String price, String amount) {
		View row = ((ViewGroup) edit.findViewById(R.id.edit_sku_ll)).getChildAt(index);
		((EditText) row.findViewById(R.id.sku_price_et)).setText(price);
		((EditText) row.findViewById(R.id.sku_amount_et)).setText(amount);
	}

	/** Opens the release row's menu and picks label. */
	private static void release(ProductEditActivity edit, String label) {
		edit.findViewById(R.id.edit_release_tv).performClick();
		// The release choices sit in a popup window; click finds the entry by its label.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
	}

	/** Sets the date picker, then the time picker that follows, each with OK. */
	private static void pickTime(int year, int month, int day, int hour, int minute) {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date dialog's OK open the time dialog before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the seeded user's stored task named name has the task status. */
	private static ProductVO waitTask(final String name, final int status) throws Exception {
		final ProductBiz biz = new ProductBiz(RuntimeEnvironment.getApplication());
		final ProductVO[] found = new ProductVO[1];
		waitUntil(name + " in task status " + status, new Callable<Boolean>() {
			public Boolean call() {
				// Each poll rescans the tasks in that status; the last one with the name wins, and
				// a task once found stays found.
				for (ProductVO task : biz.query4Status(status, "10001")) {
					found[0] = name.equals(task.getName()) ? task : found[0];
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The product as the server stores it. */
	private static ProductVO serverProduct(String id) throws Exception {
		final ProductVO[] found = new ProductVO[1];
		// Goes through the app's own client and response types.
		NetworkClient client = AppApplication.getInstance().getClient();
		GetProductDetailReq req = new GetProductDetailReq();
		req.setProductId(id);
		client.getProductDetail(req, new ParsedResponseHandler<GetProductDetailResp>(client, GetProductDetailResp.class) {
			protected void onOk(GetProductDetailResp resp) {
				found[0] = resp.getData();
			}

			// An error leaves found empty, so the wait below keeps waiting.
			protected void onError(String moreInfo) {
			}
		});
		waitUntil("product " + id, new Callable<Boolean>() {
			public Boolean call() {
				return found[0] != null;
			}
		});
		return found[0];
	}
}
