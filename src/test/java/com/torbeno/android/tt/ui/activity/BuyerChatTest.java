/*
 * Drives the seller's buyer-chat screens under Robolectric against the IM server on the loopback
 * port, with BuyerClient sockets playing buyers who log in, send and receive JSON messages. Before
 * each test, setUp calls startServer and starts the IM service, and tearDown stops the IM service
 * afterwards. Messages arrive on other threads, so every UI check goes through waitUntil or
 * waitForRow, which lays the list out on each poll so its rows exist as child views. The results
 * are read from three places: mService's recent-session manager, the buyer's receive queue, and
 * Robolectric shadows for started activities, content and toasts.
 */
package com.torbeno.android.tt.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.type;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForNoneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static com.torbeno.android.hotshop.ui.activity.ImTestHelper.SELLER;
import static com.torbeno.android.hotshop.ui.activity.ImTestHelper.sellerStarts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.tt.bean.RecentInfo;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.google.gson.JsonObject;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.ImTestHelper;
import com.torbeno.android.hotshop.ui.activity.MainActivity;
import com.torbeno.android.tt.adapter.BuyerChatAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import imserver.BuyerClient;
import imserver.ImServer;

/** Chat with buyers: the recent sessions, the chat screen, its rows, removing a session, a lost server. */
@RunWith(RobolectricTestRunner.class)
public class BuyerChatTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * Tests read its recent-session manager to check that UI actions reach the service: the unread
	 * total and the session list.
	 */
	private IMService mService;

	@Before
	public void setUp() throws Exception {
		startServer();
		mService = ImTestHelper.startIm();
	}

	@After
	public void tearDown() {
		ImTestHelper.stopIm();
	}

	@Test
	public void aBuyerWritesWhileTheSellerIsAwayAndTheChatGoesBothWays() throws Exception {
		// The buyer logs in and writes before the seller's app starts, so the message must show up
		// later as an unread session with count 1.
		BuyerClient buyer = new BuyerClient(ImServer.DEFAULT_PORT, "buyer1", "小王");
		buyer.send(SELLER, "在吗？这个还有货吗");
		MainActivity main = sellerStarts();
		main.findViewById(R.id.message_rl).performClick();
		main.findViewById(R.id.message_buyer_rl).performClick();
		ListView sessions = (ListView) open(BuyerChatActivity.class, waitForActivity(BuyerChatActivity.class))
				.findViewById(R.id.contactListView);
		View row = waitForRow(sessions, 0);
		assertEquals("小王", text(row, R.id.name_tv));
		assertEquals("在吗？这个还有货吗", text(row, R.id.message_tv));
		assertEquals("1", text(row, R.id.message_count_notify));
		// Only the HH:mm shape is checked, e.g. 09:41, because the shown time depends on when the
		// test runs.
		assertTrue(text(row, R.id.time_tv).matches("\\d\\d:\\d\\d"));

		sessions.performItemClick(row, 0, 0);
		BuyerMessageActivity chat = open(BuyerMessageActivity.class, waitForActivity(BuyerMessageActivity.class));
		ListView msgs = (ListView) chat.findViewById(R.id.message_list);
		assertEquals("在吗？这个还有货吗", text(waitForRow(msgs, 0), R.id.message_content_tv));
		// Opening the session marks it read: the unread total drops from 1 to 0.
		assertEquals(0, mService.getRecentSessionManager().getTotalUnreadMsgCnt());

		type(chat, new int[] { R.id.message_text }, "有货，今天发");
		chat.findViewById(R.id.send_message_btn).performClick();
		// receive waits up to 5 s and gives null on timeout, so a reply that never arrives fails
		// at got.get.
		JsonObject got = buyer.receive(5000);
		assertEquals(SELLER, got.get("from").getAsString());
		assertEquals("有货，今天发", got.get("content").getAsString());

		buyer.send(SELLER, "好的，我拍了");
		// Position 2 because rows 0 and 1 hold the buyer's first text and the seller's reply.
		assertEquals("好的，我拍了", text(waitForRow(msgs, 2), R.id.message_content_tv));
		buyer.close();
	}

	@Test
	public void aPickedImageShowsAtOnceAndItsUploadedUrlReachesTheBuyer() throws Exception {
		sellerStarts();
		BuyerMessageActivity chat = open(BuyerMessageActivity.class,
				IMUIHelper.chatIntent(RuntimeEnvironment.getApplication(), "buyer5", 1));
		BuyerClient buyer = new BuyerClient(ImServer.DEFAULT_PORT, "buyer5", "小陈");
		chat.findViewById(R.id.take_photo_tv).performClick();
		// The photo button must start a picker for result with ACTION_GET_CONTENT; that intent is
		// kept so the result can be answered against it.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 8x8 PNG is encoded so its bytes can later be compared with what the upload
		// stored.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		// The activity reads the picked image through its ContentResolver, so the URI must be
		// backed by these bytes.
		shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// The image row must appear before the upload answers, which the next line waits for.
		View row = waitForRow((ListView) chat.findViewById(R.id.message_list), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.message_image_iv).getVisibility());
		waitForNoneInFlight(); // the upload's answer sends the message
		String marker = buyer.receive(5000).get("content").getAsString();
		assertTrue(marker, marker.matches("&\\$#@~\\^@\\[\\{:http://127\\.0\\.0\\.1:\\d+/images/\\d+:\\}\\]&\\$~@#@"));
		// The URL runs from "http" up to the closing ":}]"; fetching it must return exactly the
		// PNG bytes, which proves the picked image itself was uploaded.
		InputStream in = new URL(marker.substring(marker.indexOf("http"), marker.indexOf(":}]"))).openStream();
		assertArrayEquals(png.toByteArray(), in.readAllBytes());
		in.close();
		buyer.close();
	}

	@Test
	public void oneReceivedMessageSplitsIntoTextImageTextRowsAndACardIsOneCardRow() throws Exception {
		sellerStarts();
		BuyerMessageActivity chat = open(BuyerMessageActivity.class,
				IMUIHelper.chatIntent(RuntimeEnvironment.getApplication(), "buyer2", 1));
		ListView msgs = (ListView) chat.findViewById(R.id.message_list);
		BuyerClient buyer = new BuyerClient(ImServer.DEFAULT_PORT, "buyer2", "小李");
		buyer.send(SELLER, "看这张&$#@~^@[{:http://127.0.0.1:1/images/1:}]&$~@#@颜色一样吗");
		// Waiting for position 2 waits for all three rows: 看这张, the image, then 颜色一样吗.
		waitForRow(msgs, 2);
		assertEquals("看这张", text(msgs.getChildAt(0), R.id.message_content_tv));
		assertEquals(View.VISIBLE, msgs.getChildAt(1).findViewById(R.id.message_image_iv).getVisibility());
		assertEquals(View.GONE, msgs.getChildAt(1).findViewById(R.id.message_content_tv).getVisibility());
		assertEquals("颜色一样吗", text(msgs.getChildAt(2), R.id.message_content_tv));

		// A product card marker around a brace record; the price 30 must render with two decimals
		// as ￥30.00.
		buyer.send(SELLER, "&$#@product~^@[{:{id='67kwm8',name='神商品',imgUrl='http://127.0.0.1:1/images/2',"
				+ "price=30}:}]&$product~@#@");
		View card = waitForRow(msgs, 3);
		assertEquals(View.VISIBLE, card.findViewById(R.id.message_card_ll).getVisibility());
		assertEquals("神商品", text(card, R.id.card_name_tv));
		assertEquals("￥30.00", text(card, R.id.card_price_tv));
		// The card adds exactly one row: 3 split rows + 1 card = 4.
		assertEquals(4, msgs.getCount());
		buyer.close();
	}

	@Test
	public void editModeRemovesASessionAndALostServerShowsDisconnected() throws Exception {
		// Two buyers write before the seller starts, so the session list opens with two rows.
		BuyerClient a = new BuyerClient(ImServer.DEFAULT_PORT, "buyer3", "老张");
		a.send(SELLER, "发货了吗");
		BuyerClient b = new BuyerClient(ImServer.DEFAULT_PORT, "buyer4", "老赵");
		b.send(SELLER, "能便宜点吗");
		sellerStarts();
		BuyerChatActivity chats = open(BuyerChatActivity.class, null);
		final ListView sessions = (ListView) chats.findViewById(R.id.contactListView);
		waitForRow(sessions, 1);
		TextView nav = (TextView) chats.findViewById(R.id.top_id_right_nav);
		// 编辑 and 完成 are the two labels of the edit toggle; each click switches edit mode, which
		// shows or hides every row's remove button.
		assertEquals("编辑", nav.getText().toString());
		nav.performClick();
		assertEquals("完成", nav.getText().toString());
		// The test does not fix the session order, so it finds 老赵's row: 0 if row 0 shows 老赵,
		// otherwise 1.
		int row = "老赵".equals(text(waitForRow(sessions, 0), R.id.name_tv)) ? 0 : 1;
		View remove = waitForRow(sessions, row).findViewById(R.id.remove_ibtn);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		// The removal may reach the list later, so the count is polled until it drops from 2 to 1.
		waitUntil("one session left", new Callable<Boolean>() {
			public Boolean call() {
				return sessions.getCount() == 1;
			}
		});
		assertEquals("老张", text(waitForRow(sessions, 0), R.id.name_tv));
		// The removal must reach the service's session list too, not only the adapter.
		assertEquals(1, mService.getRecentSessionManager().getRecentSessionList().size());
		nav.performClick();
		assertEquals("编辑", nav.getText().toString());
		assertEquals(View.GONE, waitForRow(sessions, 0).findViewById(R.id.remove_ibtn).getVisibility());

		// Stopping the server must make the app show the 断线了 toast; the latest toast text is
		// polled.
		ImServer.stop();
		waitUntil("断线了", new Callable<Boolean>() {
			public Boolean call() {
				return "断线了".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aTextSentBeforeTheServiceConnectsStaysAndARecycledRowDropsItsAvatar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A bind to IMService now gets a null binder, so the chat screen runs without a connected
		// service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), null);
		BuyerMessageActivity chat = open(BuyerMessageActivity.class, IMUIHelper.chatIntent(app, "buyer6", 1));
		type(chat, new int[] { R.id.message_text }, "在吗");
		chat.findViewById(R.id.send_message_btn).performClick();
		// Even without the service, the typed text must stay on screen as row 0.
		assertEquals("在吗", text(waitForRow((ListView) chat.findViewById(R.id.message_list), 0), R.id.message_content_tv));

		// The adapter is driven directly: row 0's view gets a bitmap, then the same view is reused
		// for position 1.
		BuyerChatAdapter adapter = new BuyerChatAdapter(app, null);
		adapter.addItem(new RecentInfo("buyer7", 1));
		adapter.addItem(new RecentInfo("buyer8", 1));
		View row = adapter.getView(0, null, null);
		ImageView avatar = (ImageView) row.findViewById(R.id.contact_portrait);
		avatar.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)); // buyer7's picture
		adapter.getView(1, row, null);
		// The reused row must show the defult_img placeholder, not keep buyer7's bitmap;
		// getCreatedFromResId tells which resource the drawable came from.
		assertEquals(R.drawable.defult_img, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	/** Waits until the list shows a row at position, and returns it. */
	private static View waitForRow(final ListView list, final int position) throws Exception {
		// waitUntil polls this callable, labelled with the row, until it returns true.
		waitUntil("row " + position, new Callable<Boolean>() {
			public Boolean call() {
				// Laying the list out at 480x1600 on each poll makes it create child views for the
				// adapter's current items; only those count, so a position must fit in that height
				// to appear.
				list.layout(0, 0, 480, 1600);
				return list.getChildCount() > position;
			}
		});
		// The child index equals the adapter position only while the list is at its top, as it is
		// here.
		return list.getChildAt(position);
	}

	/**
	 * Fails with a ClassCastException if id names a view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
