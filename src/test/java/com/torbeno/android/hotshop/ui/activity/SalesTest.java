/*
 * Exercises the Sales tab's product list against the test server, as a guest and as the logged-in
 * seller. Covered are paging through the list footer, refreshing through its header, sorting,
 * category tabs, a connectivity broadcast and the distribute dialog. openSalesTab, or the
 * failed-load test itself, sets mMain and mList, and every row, tab and tap helper reads them, so
 * those helpers can only run after one of these. Rows and tab labels are read back as space-joined
 * strings and compared with whole expected strings.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.click;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForNoneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static com.torbeno.android.hotshop.ui.activity.ShopTest.waitForToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.commons.AConstants;
import com.torbeno.android.hotshop.domain.vo.HProductVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.product.DistributionSalesProductActivity;
import com.torbeno.android.hotshop.ui.activity.main.product.ProductManagerActivity;
import com.torbeno.android.hotshop.ui.adapter.SalesProductsAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The Sales tab: the distribution market as a guest and as the seller, and distributing a product into the shop. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	private MainActivity mMain;
	private ListView mList;

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/** Opens MainActivity's Sales tab and waits for the first page (first: the first row's name). */
	private void openSalesTab(String first) throws Exception {
		mMain = open(MainActivity.class, null);
		mMain.findViewById(R.id.sales_rl).performClick();
		mList = (ListView) mMain.findViewById(R.id.home_id_list);
		// The first page holds 20 rows; the first row's name tells this page apart from a
		// differently sorted one.
		waitForRows(20, first);
	}

	private SalesProductsAdapter adapter() {
		// The ListView's adapter is a HeaderViewListAdapter because of the pull header and
		// load-more footer; the product rows live in the wrapped adapter.
		return (SalesProductsAdapter) ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter();
	}

	private void waitForRows(final int count, final String first) throws Exception {
		waitUntil(count + " rows from " + first, new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: after sorting, the count stays 20 and only the first
				// name changes (here to 挂耳咖啡).
				return adapter().getCount() == count && first.equals(adapter().getItem(0).getName());
			}
		});
	}

	/** The rows' names. */
	private String names() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter().getCount(); i++) {
			// Single spaces as separators let the network test split names back apart to count
			// distinct ones.
			names.append(i > 0 ? " " : "").append(adapter().getItem(i).getName());
		}
		return names.toString();
	}

	private String title() {
		return ((TextView) mMain.findViewById(R.id.sales_activity_title_tv)).getText().toString();
	}

	/** The category tab strip. */
	private ViewGroup strip() {
		// The indicator's first child holds the tab views, each read as a TextView by tabs.
		return (ViewGroup) ((ViewGroup) mMain.findViewById(R.id.sales_activity_title_indicator)).getChildAt(0);
	}

	private String tabs() {
		ViewGroup strip = strip();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			texts.append(i > 0 ? " " : "").append(((TextView) strip.getChildAt(i)).getText());
		}
		return texts.toString();
	}

	private void waitForSupplierCategories() throws Exception {
		waitUntil("the supplier's categories", new Callable<Boolean>() {
			public Boolean call() {
				// A guest sees only 全部; these four tabs appear once the seller is logged in.
				return "全部 水果生鲜 休闲零食 茶饮冲调".equals(tabs());
			}
		});
	}

	private void tapFooter() {
		// Cleared so a toast check after this tap cannot match a toast shown earlier.
		ShadowToast.reset();
		// The wrapping adapter counts header and footer too, so with 20 rows getCount is 22 and
		// the footer is position 21.
		int last = mList.getAdapter().getCount() - 1;
		mList.performItemClick(mList.getAdapter().getView(last, null, mList), last, 0);
	}

	/** Pulls the list down (its header) to refresh. */
	private void tapHeader() {
		// Position 0 of the wrapping adapter is the header.
		mList.performItemClick(mList.getAdapter().getView(0, null, mList), 0, 0);
	}

	/** Taps the row's 代理 and then the dialog's button. */
	private void distribute(int row, int button) {
		adapter().getView(row, null, mList).findViewById(R.id.home_product_id_share).performClick();
		// The dialog is the latest one because the share click opened it; the button id picks the
		// dialog's action.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void aGuestBrowsesPagesToTheEndIsAskedOnceToLogInOpensARowAndLoggedInGetsTheCategories() throws Exception {
		openSalesTab("墨西哥牛油果");
		assertEquals("综合排序", title());
		View row = adapter().getView(0, null, mList);
		// The first row's price, commission and sales counts, joined by spaces as they are shown.
		assertEquals("￥58.00 佣金：5.80 销量：900", text(row, R.id.home_product_id_price) + " "
				+ text(row, R.id.home_product_id_commission) + " " + text(row, R.id.home_product_id_sales));

		Intent ask = waitForActivity(RegisterOrLoginActivity.class);
		// The prompt a guest gets from the Sales tab carries the extra asking for a cancel button.
		assertTrue(ask.getBooleanExtra("NEED_CANCEL_BUTTON", false));
		tapFooter();
		// The second page adds 5 rows, 20 + 5 = 25, with 菊花茶 as the last row.
		waitForRows(25, "墨西哥牛油果");
		assertEquals("菊花茶", adapter().getItem(24).getName());
		tapFooter();
		waitForToastText("没有可以加载的数据了..");
		// After the last page a further footer tap only toasts and appends nothing.
		assertEquals(25, adapter().getCount());
		tapHeader(); // the first page again, in place of the list
		waitForRows(20, "墨西哥牛油果");
		// No new activity was started by paging or refreshing, so the guest was asked only once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("全部", tabs());

		row.findViewById(R.id.home_product_id_root).performClick();
		String page = waitForActivity(WebActivity.class).getStringExtra("URL");
		// A row tap opens the product's page in WebActivity, with the seller identity in the
		// query.
		assertEquals(AConstants.API_URL + "/product/30016?identity=seller", page);
		// The page is fetched from the test server; it must answer 200 with the product's name as
		// its heading.
		assertTrue(MessageTest.page(page, 200).contains("<h1>墨西哥牛油果</h1>"));
		// Distributing as a guest goes to the register-or-login prompt; logging in then brings the
		// supplier's categories.
		distribute(0, R.id.dialog_in_myShop);
		waitForActivity(RegisterOrLoginActivity.class);
		login(PHONE, PWD);
		waitForSupplierCategories();

		// a reused row keeps the picture of the product it shows now, whenever an earlier load ends
		File png = File.createTempFile("product", ".png");
		// A real 8x8 PNG on disk gives the image loader a file URL it can load.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// With the memory cache cleared the picture must load asynchronously, so a load can still
		// be running when the view is rebound.
		ImageLoader.getInstance().clearMemoryCache();
		adapter().getData().add(0, new Gson().fromJson("{name:'有图',imgUrl:'file://" + png.getAbsolutePath() + "'}", HProductVO.class));
		// The view is bound to the inserted picture row and then rebound to row 1, as a recycled
		// row would be.
		View reused = adapter().getView(0, null, mList);
		adapter().getView(1, reused, mList);
		waitForNoneInFlight();
		ImageView picture = (ImageView) reused.findViewById(R.id.home_product_id_image);
		// Once all loads end, the view still shows the default drawable for its current row, not
		// the picture loaded for the row it showed before.
		assertEquals(R.drawable.defult_img, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFailedFirstLoadIsAskedForAgainByPullingDown() throws Exception {
		String server = AConstants.API_URL;
		// Same API_URL global read by later requests, so it must be restored before retrying.
		AConstants.API_URL = server + "/none"; // the server answers 404
		mMain = open(MainActivity.class, null);
		mMain.findViewById(R.id.sales_rl).performClick();
		mList = (ListView) mMain.findViewById(R.id.home_id_list);
		waitForToast(R.string.home_get_activity_failure);
		AConstants.API_URL = server;
		// The first page failed, so the header tap must request it again and fill the list.
		tapHeader();
		waitForRows(20, "墨西哥牛油果");
	}

	@Test
	public void theSellerSortsFiltersByCategoryAndANetworkChangeKeepsTheList() throws Exception {
		login(PHONE, PWD);
		openSalesTab("墨西哥牛油果");
		waitForSupplierCategories();

		// Tapping the title bar opens the sort dialog; the option is clicked by its text.
		mMain.findViewById(R.id.sales_topbar_ll).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "销量最高");
		waitForRows(20, "挂耳咖啡");
		assertEquals("销量最高", title());
		// The second row under the new sort, checking order beyond the first row.
		assertEquals("每日坚果", adapter().getItem(1).getName());

		// The connectivity change reloads the list; it must still be 20 rows in the same sort.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForRows(20, "挂耳咖啡");
		// 20 distinct names: the reload replaced the page rather than appending a copy of it.
		assertEquals(20, new HashSet<String>(Arrays.asList(names().split(" "))).size());
		assertEquals("销量最高", title());

		// Child 0 is 全部, so index 2 is 休闲零食, which holds 8 products.
		strip().getChildAt(2).performClick();
		waitForRows(8, "每日坚果");
		assertEquals("每日坚果 海苔 芒果干 猪肉脯 夏威夷果 碧根果 开心果 牛肉干", names());
	}

	@Test
	public void theSellerDistributesAProductIntoANewCategoryOnce() throws Exception {
		login(PHONE, PWD);
		openSalesTab("墨西哥牛油果");
		// Distribution is tried only once BizCoreDataManager holds the shop loaded by the Shop
		// tab.
		waitUntil("the shop loaded by the Shop tab", new Callable<Boolean>() {
			public Boolean call() {
				return BizCoreDataManager.getInstance(mMain).getShop() != null;
			}
		});
		distribute(0, R.id.dialog_product_onSale);
		Intent intent = waitForActivity(DistributionSalesProductActivity.class);
		DistributionSalesProductActivity screen = open(DistributionSalesProductActivity.class, intent);
		assertEquals("墨西哥牛油果 ￥58.00 佣金：5.80", text(screen.getWindow().getDecorView(), R.id.distribution_product_id_name)
				+ " " + text(screen.getWindow().getDecorView(), R.id.distribution_product_id_price) + " "
				+ text(screen.getWindow().getDecorView(), R.id.distribution_product_id_commission));
		// The shop's existing categories with their product counts, as ShopTest formats them.
		ListView categories = waitForCategories(screen, "时令水果 8, 进口水果 0, 果篮礼盒 7");

		// Position 3, after the three categories, is the row that adds a category; ShopTest.answer
		// names it.
		categories.getAdapter().getView(3, null, categories).performClick();
		ShopTest.answer("代理精选");
		waitForCategories(screen, "时令水果 8, 进口水果 0, 果篮礼盒 7, 代理精选 0");
		// Choosing the new category distributes the product; success finishes the screen.
		categories.performItemClick(null, 3, 3);
		waitForToast(R.string.product_distribution_ok);
		assertTrue(screen.isFinishing());

		screen = open(DistributionSalesProductActivity.class, intent);
		// Reopened from the same intent, the new category now counts the distributed product.
		categories = waitForCategories(screen, "时令水果 8, 进口水果 0, 果篮礼盒 7, 代理精选 1");
		categories.performItemClick(null, 1, 1);
		// Distributing the same product into another category is refused with the server's message
		// naming it.
		waitForToastText("代理失败：该商品已上架到你的店铺: 墨西哥牛油果");

		distribute(0, R.id.dialog_in_myShop);
		// Now the in-my-shop button opens ProductManagerActivity instead of the login prompt a
		// guest gets.
		waitForActivity(ProductManagerActivity.class);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView waitForCategories(DistributionSalesProductActivity screen, String rows) throws Exception {
		// Returns the distribution screen's category list so the test can click its rows once the
		// expected rows show.
		return ShopTest.waitForCategories((ListView) screen.findViewById(R.id.distribution_tag_list), rows);
	}
}
