/*
 * Tests the app's update check under Robolectric against the stub server. The server log counts
 * checkupdate and download requests, and dialogs are found by MainActivity's managed dialog ids.
 * The installer counts as opened when an ACTION_VIEW start with the APK MIME type appears. Storing
 * today as the last check day before MainActivity opens keeps the daily check from running, so
 * only taps on 检查更新 ask the server. Forced offers skip the server and are sent as the update
 * broadcast guarded by UpgradeThread's permission; the last test calls WaitDialog from a thread
 * other than the main one.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.click;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.find;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.serverLog;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.domain.vo.UpgradeVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;
import com.torbeno.android.hotshop.thread.UpgradeThread;
import com.torbeno.android.hotshop.ui.dialog.WaitDialog;
import com.torbeno.android.hotshop.utils.StorageUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.Callable;

/** The update check, daily and on demand (检查更新), with its download and install; a forced update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * The APK file the stub server serves; every downloaded copy must match its bytes exactly.
	 */
	private static final String APK = "stubs/stubserver/hotshop-1.1.0.apk";
	/**
	 * Request lines as recorded by serverLog, used to count how often each endpoint was hit.
	 */
	private static final String CHECK = "GET /common/checkupdate";
	private static final String DOWNLOAD = "GET /download/hotshop-1.1.0.apk";
	private static final String OFFER = "发现新版本1.1.0，是否现在更新？\n修复已知问题，提升稳定性。";

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	@Test
	public void checkOnDemandDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		MainActivity main = openCheckedToday();
		checkUpdate(main);
		// The offer shows the new version name and its notes.
		View offer = waitForDialog(main, MainActivity.DIALOG_DOWNLOAD_UPDATE);
		assertNotNull(find(offer, OFFER));
		// Confirming starts the download, which shows the DIALOG_DOWNLOADING progress dialog; that
		// dialog reads 100% once the installer is opened.
		click(offer, "确定");
		View progress = shadowOf(main).getDialogById(MainActivity.DIALOG_DOWNLOADING).getWindow().getDecorView();
		File apk = waitForInstaller();
		assertNotNull(find(progress, "100%"));
		assertEquals("com.torbeno.android.hotshop.2.apk", apk.getName());
		assertArrayEquals(Files.readAllBytes(Paths.get(APK)), Files.readAllBytes(apk.toPath()));
		// Exactly one download request was made.
		assertEquals(1, serverLog(DOWNLOAD).size());
	}

	@Test
	public void theDailyCheckAsksOnceADayAndTheNewestVersionIsTold() throws Exception {
		// Opened without marking today, so the daily check runs and offers the update.
		MainActivity first = open(MainActivity.class, null);
		assertNotNull(find(waitForDialog(first, MainActivity.DIALOG_DOWNLOAD_UPDATE), OFFER));
		MainActivity second = open(MainActivity.class, null);
		// Gives a stray second check time to reach the server before the requests are counted; the
		// same day must bring no second request.
		Thread.sleep(300);
		assertEquals(1, serverLog(CHECK).size());

		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).setLongVersionCode(2);
		checkUpdate(second);
		assertNotNull(find(waitForDialog(second, 3), "该版本已经是最新版本！"));
		// The on-demand check still asks the server even though today's check is already done.
		assertEquals(2, serverLog(CHECK).size());
	}

	@Test
	public void anEarlierCompleteDownloadIsInstalledAndOneWithOtherBytesIsReplaced() throws Exception {
		MainActivity main = openCheckedToday();
		byte[] apk = Files.readAllBytes(Paths.get(APK));
		File saved = new File(StorageUtil.getFilePath(main, "com.torbeno.android.hotshop.2.apk"));
		// A file of the right length holding only zero bytes: its bytes differ, so it must be
		// downloaded again and replaced.
		Files.write(saved.toPath(), new byte[apk.length]);
		checkUpdate(main);
		click(waitForDialog(main, MainActivity.DIALOG_DOWNLOAD_UPDATE), "确定");
		assertArrayEquals(apk, Files.readAllBytes(waitForInstaller().toPath()));
		assertEquals(1, serverLog(DOWNLOAD).size());

		// This time the saved file matches, so the installer opens on it without a second
		// download.
		checkUpdate(main);
		click(waitForDialog(main, MainActivity.DIALOG_DOWNLOAD_UPDATE), "确定");
		assertEquals(saved, waitForInstaller());
		assertEquals(1, serverLog(DOWNLOAD).size());
	}

	@Test
	public void aForcedUpdateHasNoCancelOnlyFromItsMinimumSdkOn() throws Exception {
		MainActivity main = openCheckedToday();
		// An offer whose minimum SDK is above this device's is not forced, so it can still be
		// cancelled.
		offer(Build.VERSION.SDK_INT + 1);
		click(waitForDialog(main, MainActivity.DIALOG_DOWNLOAD_UPDATE), "取消");
		offer(Build.VERSION.SDK_INT);
		// From the offer's minimum SDK on, the update is forced and its dialog has no 取消 button.
		assertNull(find(waitForDialog(main, MainActivity.DIALOG_DOWNLOAD_UPDATE), "取消"));
	}

	@Test
	public void onlyTheAppsOwnOfferIsShownAndARecreatedScreenCanShowItAgain() throws Exception {
		AppApplication.getInstance().getmPreferences().setCheckUpgradeDay(new Date().toGMTString());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// another app's broadcast: Robolectric sends as the app, so the app holds no permission while it is sent
		PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Requested permissions are emptied only while the broadcast is sent and idled, then
		// restored so that the later check behaves normally.
		String[] held = app.requestedPermissions;
		app.requestedPermissions = new String[0];
		RuntimeEnvironment.getApplication().sendBroadcast(offerIntent(1));
		shadowOf(Looper.getMainLooper()).idle();
		app.requestedPermissions = held;
		// The broadcast lacked the permission, so no offer dialog appears.
		assertNull(shadowOf(controller.get()).getDialogById(MainActivity.DIALOG_DOWNLOAD_UPDATE));

		checkUpdate(controller.get());
		waitForDialog(controller.get(), MainActivity.DIALOG_DOWNLOAD_UPDATE);
		MainActivity again = controller.recreate().get();
		// the system recreates the dialog that was showing
		Dialog offer = ReflectionHelpers.callInstanceMethod(again, "onCreateDialog",
				ClassParameter.from(int.class, MainActivity.DIALOG_DOWNLOAD_UPDATE), ClassParameter.from(Bundle.class, null));
		offer.show();
		assertNotNull(find(offer.getWindow().getDecorView(), OFFER));
	}

	@Test
	public void aWaitingDialogAskedForFromAnotherThreadReturnsEvenWhenShownBeforeTheCallerWaits() throws Exception {
		final MainActivity main = openCheckedToday();
		// An array lets the anonymous thread hand its result back.
		final WaitDialog[] shown = new WaitDialog[1];
		final Thread caller = new Thread(new Runnable() {
			public void run() {
				shown[0] = WaitDialog.showWaiting(main, "正在检查");
			}
		});
		// A daemon thread, so a caller that never returns cannot keep the JVM running.
		caller.setDaemon(true);
		// While it holds the WaitDialog class monitor, the test waits until the caller is BLOCKED
		// on it. It then idles the main looper before releasing the monitor, so work already
		// posted to the main thread runs before the caller can go on to wait. The caller must
		// still return.
		synchronized (WaitDialog.class) {
			caller.start();
			while (caller.getState() != Thread.State.BLOCKED) {
				Thread.sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitUntil("the caller's return", new Callable<Boolean>() {
			public Boolean call() {
				return !caller.isAlive();
			}
		});
		assertNotNull(find(shown[0].getWindow().getDecorView(), "正在检查"));
		// The waiting dialog is shown and dismissed through static calls, so it is closed here and
		// not left to later tests.
		WaitDialog.dissmiss();
	}

	/** MainActivity, with today's daily check already done. */
	private static MainActivity openCheckedToday() {
		// Stores today as the last check day in the app's preferences, so opening MainActivity
		// skips the daily request to the server.
		AppApplication.getInstance().getmPreferences().setCheckUpgradeDay(new Date().toGMTString());
		return open(MainActivity.class, null);
	}

	/** Taps 检查更新 on the Setting tab. */
	private static void checkUpdate(MainActivity main) {
		// Switches to the Setting tab first, where the version button lives.
		main.findViewById(R.id.setting_rl).performClick();
		main.findViewById(R.id.setting_version_btn).performClick();
	}

	/** A forced update to version 2 from Android SDK osMinVer on, as the update check broadcasts it. */
	private static void offer(int osMinVer) {
		// Sent with UpgradeThread's permission, as the app's own update check sends it, then idled
		// so that the receiver runs.
		RuntimeEnvironment.getApplication().sendBroadcast(offerIntent(osMinVer), UpgradeThread.DOWNLOAD_UPDATE_PERMISSION);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent offerIntent(int osMinVer) {
		// Built by the app's own JSON parser, so the UpgradeVO looks as if the server had sent it;
		// it is forced, for client version 2.
		UpgradeVO upgrade = new JsonResponseParser().fromJson("{url:'http://127.0.0.1:1/x.apk',md5:'0a',fileSize:1,"
				+ "clientVersion:2,name:'1.1.0',forceUpdate:true,osMinVer:'" + osMinVer + "'}", UpgradeVO.class);
		return new Intent("com.vdlm.android.BROADCAST_ACTIONS.DOWNLOAD_UPDATE_ACTION").putExtra("upgrade", upgrade);
	}

	/** The content of main's dialog id, once shown. */
	private static View waitForDialog(final MainActivity main, final int id) throws Exception {
		waitUntil("dialog " + id, new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = shadowOf(main).getDialogById(id);
				// Waits for the dialog both to exist and to be showing.
				return dialog != null && dialog.isShowing();
			}
		});
		return shadowOf(main).getDialogById(id).getWindow().getDecorView();
	}

	/** The APK the installer is opened on. */
	private static File waitForInstaller() throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil("installer", new Callable<Boolean>() {
			public Boolean call() {
				// Robolectric's next started activity is removed as it is read, so starts other
				// than the installer are dropped while waiting.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null && Intent.ACTION_VIEW.equals(next[0].getAction());
			}
		});
		assertEquals("application/vnd.android.package-archive", next[0].getType());
		// The APK's file is taken from the path of the intent's data URI.
		return new File(next[0].getData().getPath());
	}
}
