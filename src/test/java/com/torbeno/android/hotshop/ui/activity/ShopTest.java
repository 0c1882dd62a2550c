/*
 * Drives the Shop tab and the shop's own screens under Robolectric against a stub server that each
 * test starts, logged in with the helper's account. setUp leaves every test on a MainActivity,
 * held in mMain, whose Shop tab already shows the shop. The screens load their data
 * asynchronously, so tests poll with waitUntil rather than reading views at once. Dialogs are
 * answered through ShadowAlertDialog, and reopening a screen afterwards checks that the server
 * kept the change. get and read fetch URLs over plain HttpURLConnection to check what the server
 * itself serves.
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
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.domain.upload.UploadResp;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.shop.CategoryActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ChangeShopPictureActivity;
import com.torbeno.android.hotshop.ui.activity.main.shop.ShopDecorationActivity;
import com.torbeno.android.hotshop.ui.adapter.ShopCategoryAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** The Shop tab and the shop's own screens: share, preview, categories, decoration, shop sign. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * The shop name expected for the logged-in account: setUp waits for it, and the preview page
	 * must contain it as its h1.
	 */
	private static final String SHOP = "小明的鲜果铺";
	/**
	 * The port startServer picked; the expected preview URL is built from it.
	 */
	private int mPort;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mPort = startServer();
		login(PHONE, PWD);
		mMain = open(MainActivity.class, null);
		final TextView name = (TextView) mMain.findViewById(R.id.myshop_name);
		// The name appears only after the tab's load finishes, so no test starts before the shop
		// data is on screen.
		waitUntil("the shop on the Shop tab", new Callable<Boolean>() {
			public Boolean call() {
				return SHOP.equals(name.getText().toString());
			}
		});
	}

	@Test
	public void shopTabShowsTheShopSharesItAndPreviewsItsPage() throws Exception {
		assertEquals(SHOP, ((TextView) mMain.findViewById(R.id.myshop_name2)).getText().toString());
		// This shop shows no secured badge.
		assertEquals(View.GONE, mMain.findViewById(R.id.secured_iv).getVisibility());

		mMain.findViewById(R.id.shop_share_ibtn).performClick();
		// Robolectric has no WeChat installed, so the share dialog's WeChat button can only end in
		// the not-installed toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		waitForToast(R.string.share_weixin_not_install);

		mMain.findViewById(R.id.myshop_img).performClick();
		Intent preview = waitForActivity(WebActivity.class);
		// The preview is the server's page for shop 20001 on the test port; WebActivity receives
		// it as the "URL" extra and the shop name as "TITLE".
		String url = "http://127.0.0.1:" + mPort + "/shop/20001";
		assertEquals(url, preview.getStringExtra("URL"));
		assertEquals(SHOP, preview.getStringExtra("TITLE"));
		WebActivity web = open(WebActivity.class, preview);
		// Robolectric does not render pages, so the WebView shadow's last loaded URL is the
		// evidence that the activity loaded the extra.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page is fetched directly to check that the server sends UTF-8 HTML naming the shop.
		HttpURLConnection page = get(url);
		assertEquals("text/html;charset=UTF-8", page.getContentType());
		assertTrue(new String(read(page), "UTF-8").contains("<h1>" + SHOP + "</h1>"));
	}

	@Test
	public void categoriesAreAddedRenamedMovedAndDeleted() throws Exception {
		mMain.findViewById(R.id.shop_category_rl).performClick();
		CategoryActivity screen = open(CategoryActivity.class, waitForActivity(CategoryActivity.class));
		// Rows read as "name count" joined by ", ", e.g. 时令水果 with 8 products gives "时令水果 8".
		ListView list = waitForCategories(screen, "时令水果 8, 进口水果 0, 果篮礼盒 7");

		// Position 3 comes after the three categories; clicking that view opens the name dialog,
		// and answering it adds a category at the end.
		list.getAdapter().getView(3, null, list).performClick();
		answer("干果坚果");
		waitForCategories(screen, "时令水果 8, 进口水果 0, 果篮礼盒 7, 干果坚果 0");

		// Operation 0 renames row 2; answer returns the dialog's prefilled text, which must be the
		// old name.
		operate(list, 2, 0);
		assertEquals("果篮礼盒", answer("水果礼盒"));
		waitForCategories(screen, "时令水果 8, 进口水果 0, 水果礼盒 7, 干果坚果 0");

		// Operation 2 moves row 3 up, so 干果坚果 swaps places with 水果礼盒.
		operate(list, 3, 2);
		waitForCategories(screen, "时令水果 8, 进口水果 0, 干果坚果 0, 水果礼盒 7");

		operate(list, 1, 1);
		// Delete asks for confirmation in a managed dialog; it is found as the screen's last shown
		// dialog id and its OK button is clicked by text.
		click(shadowOf(screen).getDialogById(shadowOf(screen).getLastShownDialogId()).getWindow().getDecorView(),
				screen.getString(R.string.common_ok));
		waitForCategories(screen, "时令水果 8, 干果坚果 0, 水果礼盒 7");

		// A fresh CategoryActivity loads from the server again, so this proves that all four
		// changes were saved there.
		waitForCategories(open(CategoryActivity.class, null), "时令水果 8, 干果坚果 0, 水果礼盒 7");
	}

	@Test
	public void aDuplicateNameAndMovingTheFirstUpAreRefused() throws Exception {
		CategoryActivity screen = open(CategoryActivity.class, null);
		ListView list = waitForCategories(screen, "时令水果 8, 进口水果 0, 果篮礼盒 7");
		// Adding a name that already exists must be refused with a toast naming it.
		list.getAdapter().getView(3, null, list).performClick();
		answer("进口水果");
		waitForToastText("分类名称已存在: 进口水果");
		// Moving row 0 up is refused with a toast as well.
		operate(list, 0, 2);
		waitForToastText("已经是第一个分类");
		// Reloading shows the original three rows, so neither refusal reached the server.
		waitForCategories(open(CategoryActivity.class, null), "时令水果 8, 进口水果 0, 果篮礼盒 7");
	}

	@Test
	public void decorationSavesTheTappedTemplate() throws Exception {
		mMain.findViewById(R.id.myshop_shop_makeup_btn).performClick();
		Intent intent = waitForActivity(ShopDecorationActivity.class);
		// The decoration screen opens with template 0 checked; it offers three templates, the
		// first being 清新绿.
		ListView list = waitForTemplate(open(ShopDecorationActivity.class, intent), 0);
		assertEquals("清新绿", list.getAdapter().getItem(0));
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		// The saved toast is formatted with the tapped template's name.
		waitForToast(R.string.shop_decoration_saved, "活力橙");
		// Reopening with the same intent shows template 1 checked, so the choice was stored.
		waitForTemplate(open(ShopDecorationActivity.class, intent), 1);
	}

	@Test
	public void aDefaultPictureBecomesTheBanner() throws Exception {
		mMain.findViewById(R.id.banner_iv).performClick();
		final ChangeShopPictureActivity screen = open(ChangeShopPictureActivity.class,
				waitForActivity(ChangeShopPictureActivity.class));
		final GridView grid = (GridView) screen.findViewById(R.id.change_shop_picture_grid);
		// The default pictures load asynchronously; the grid must hold three.
		waitUntil("3 pictures", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
		// The URL of picture 1 is read before the tap so that it can be compared once the screen
		// has closed.
		String url = ((UploadResp.UploadedImage) grid.getAdapter().getItem(1)).getUrl();
		grid.performItemClick(null, 1, 1);
		waitUntil("the screen closed", new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// The shop held by BizCoreDataManager now carries that picture as its banner.
		assertEquals(url, BizCoreDataManager.getInstance(screen).getShop().getBannerUrl());
		// The image is requested with a resize query appended to its URL; bytes 1 to 3 of a PNG
		// file are the ASCII letters "PNG".
		HttpURLConnection image = get(url + "?imageView2/2/w/720");
		assertEquals("image/png", image.getContentType());
		assertEquals("PNG", new String(read(image), 1, 3, "US-ASCII"));
	}

	/** Waits until the screen's rows are rows ("name count, ..."); answers its list. */
	private static ListView waitForCategories(Activity screen, final String rows) throws Exception {
		return waitForCategories((ListView) screen.findViewById(R.id.category_list), rows);
	}

	/** Waits until the category list's rows are rows ("name count, ..."); answers it. */
	static ListView waitForCategories(final ListView list, final String rows) throws Exception {
		// Reads the adapter's data instead of its row views, so the rows need not be laid out; the
		// adapter must be a ShopCategoryAdapter.
		final ShopCategoryAdapter adapter = (ShopCategoryAdapter) list.getAdapter();
		waitUntil("categories " + rows, new Callable<Boolean>() {
			public Boolean call() {
				StringBuilder shown = new StringBuilder();
				// The separator goes only before the second and later rows, so two categories give
				// "a 1, b 2".
				for (CategoryVO category : adapter.getData()) {
					shown.append(shown.length() > 0 ? ", " : "").append(category.getName()).append(' ')
							.append(category.getProductCount());
				}
				return rows.equals(shown.toString());
			}
		});
		return list;
	}

	/** Taps the category row and the operation (0 rename, 1 delete, 2 up, 3 down). */
	private static void operate(ListView list, int row, int operation) {
		// Old toasts are cleared so that a later waitForToastText can match only what this
		// operation shows.
		ShadowToast.reset();
		list.performItemClick(null, row, row);
		// The item click opens the operations menu as an alert dialog; the operation is chosen by
		// its index in that menu.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(operation);
	}

	/** Types name into the shown input dialog and taps OK; answers what it was prefilled with. */
	static String answer(String name) {
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		// The input dialog's custom view is the EditText itself; its prefilled text is read before
		// it is overwritten.
		EditText field = (EditText) shadowOf(input).getView();
		String prefilled = field.getText().toString();
		field.setText(name);
		// Cleared before OK so that only the toast caused by this answer can match afterwards.
		ShadowToast.reset();
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return prefilled;
	}

	private static ListView waitForTemplate(ShopDecorationActivity screen, final int checked) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.shop_decoration_list);
		waitUntil("template " + checked + " checked", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the templates load, and the checked position shows
				// which template is saved.
				return list.getAdapter() != null && list.getCheckedItemPosition() == checked;
			}
		});
		return list;
	}

	static void waitForToastText(final String text) throws Exception {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Compares the latest toast's text exactly; callers clear toasts first, or an
				// older toast with the same text would pass.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static HttpURLConnection get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Asking for the response code sends the request; anything but 200 fails the test here.
		assertEquals(200, connection.getResponseCode());
		return connection;
	}

	private static byte[] read(HttpURLConnection connection) throws Exception {
		InputStream in = connection.getInputStream();
		try {
			// Reads the whole body; the stream is closed even if reading fails.
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
