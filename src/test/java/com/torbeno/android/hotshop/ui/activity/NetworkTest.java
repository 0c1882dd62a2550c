/*
 * Drives MainActivity under Robolectric through losing and regaining the network, and checks the
 * dialog that NetworkDialog exposes through its static getter. setNetwork swaps the shadow
 * ConnectivityManager's active network and broadcasts CONNECTIVITY_ACTION. It then idles the main
 * looper, so the app has handled the change before anything is asserted. Later the same controller
 * is paused and resumed with no network, so the dialog has to appear on resume as well as on a
 * broadcast.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.dialog.NetworkDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The network-loss dialog: its coming and going, 设置, a resume offline, and a tab row that needs the network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	@Test
	public void theNetworksLossShowsTheDialogAndItsReturnClosesIt() throws Exception {
		startServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored later; null is the offline value setNetwork takes.
		NetworkInfo up = cm.getActiveNetworkInfo();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(NetworkDialog.getNetworkDialog());

		setNetwork(cm, null);
		AlertDialog dialog = NetworkDialog.getNetworkDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请打开你的网络", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper before the next started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		setNetwork(cm, up);
		assertFalse(dialog.isShowing());
		assertNull(NetworkDialog.getNetworkDialog());

		// resumed offline (the loss came while the app was away)
		controller.pause();
		// No broadcast is sent here, so only the resume can notice the loss, which is the path
		// under test.
		shadowOf(cm).setActiveNetworkInfo(null);
		controller.resume();
		assertTrue(NetworkDialog.getNetworkDialog().isShowing());
		// A dialog closed with back leaves the getter null, so the next screen that needs it makes
		// a new one.
		NetworkDialog.getNetworkDialog().onBackPressed(); // closed with the back key: a later screen gets its own
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(NetworkDialog.getNetworkDialog());
		// With the network still gone, the share button in the settings row is expected to toast
		// common_network_unavaiable instead of acting.
		controller.get().findViewById(R.id.setting_rl).performClick();
		controller.get().findViewById(R.id.setting_share_btn).performClick();
		waitForToast(R.string.common_network_unavaiable);
		controller.pause();
		// Once the screen is paused, the getter holds no dialog.
		assertNull(NetworkDialog.getNetworkDialog());
	}

	/** Sets the active network (null: none) and tells the app of the change. */
	private static void setNetwork(ConnectivityManager cm, NetworkInfo active) {
		shadowOf(cm).setActiveNetworkInfo(active);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling lets the broadcast's receiver run before the caller checks the dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
