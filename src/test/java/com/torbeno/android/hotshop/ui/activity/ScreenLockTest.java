/*
 * Drives the app's gesture screen lock through its screens and checks when the lock pad appears
 * and how it counts wrong gestures. setUp starts the server and logs a user in before every test,
 * and the tests then reach the pad in one of two ways: by tapping the manager's row, or by making
 * MainActivity stop while the process reads as background and then restarting it. draw turns a
 * digit string into touch events on the 3×3 pad. assertNoPad drains every started activity, so
 * later checks begin with an empty queue. The mode extra read by tapRow and unlockPad tells apart
 * setting, turning off and unlocking.
 */
package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.startServer;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForActivity;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.BizCoreDataManager;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.persistence.SettingsPreferences;
import com.torbeno.android.hotshop.ui.activity.setting.ScreenLockManagerActivity;
import com.torbeno.android.hotshop.ui.activity.setting.ScreenLockSettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The screen lock: setting, asking when the app comes back, turning it off, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/**
	 * Read by draw as the points 1, 4, 7, 8, 9: down the left column, then along the bottom row.
	 */
	private static final String KEY = "14789";
	/**
	 * The app's settings store, where the lock key lives; tests write it to arm the lock without
	 * the UI and read it to check that a key was set or cleared.
	 */
	private SettingsPreferences mPrefs;

	/**
	 * Runs before every test, so each one starts with the server up and a user logged in.
	 */
	@Before
	public void setUp() throws Exception {
		startServer();
		login(PHONE, PWD);
		mPrefs = AppApplication.getInstance().getmPreferences();
	}

	/**
	 * The full round trip: setting the lock from the Setting tab, being asked again on return to
	 * the app and after the screen turns off and on, and turning the lock off with the same row.
	 */
	@Test
	public void setAskWhenBackAndTurnOff() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.setting_rl).performClick();
		main.get().findViewById(R.id.setting_password_btn).performClick();
		ActivityController<ScreenLockManagerActivity> manager = Robolectric.buildActivity(
				ScreenLockManagerActivity.class, waitForActivity(ScreenLockManagerActivity.class)).setup();
		// No key is stored yet, so the manager shows the off state.
		assertEquals("已关闭", state(manager.get()));

		// While the lock is off, the row opens the pad in mode 1, where the same gesture must be
		// drawn twice.
		ScreenLockSettingActivity pad = tapRow(manager.get(), 1);
		draw(pad, KEY);
		draw(pad, KEY);
		waitForToast(R.string.screen_lock_set_ok);
		assertTrue(pad.isFinishing());
		// Pausing and resuming gives the manager a chance to show the state that was just saved.
		manager.pause().resume();
		assertEquals("已开启", state(manager.get()));

		// The activity stops while the process reads as background, so on restart the app itself
		// opens the pad in mode 3.
		away(main);
		main.restart().resume();
		pad = unlockPad();
		draw(pad, "123");
		// The toast's argument is the number of tries left after the first wrong gesture.
		waitForToast(R.string.screen_lock_wrong, 4);
		pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key must not close the unlock pad; only the right gesture does.
		assertFalse(pad.isFinishing());
		draw(pad, KEY);
		assertTrue(pad.isFinishing());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// The screen-off and screen-on broadcasts alone open another unlock pad, which the right
		// gesture closes.
		draw(unlockPad(), KEY);

		// With the lock on, the same row now opens the pad in mode 2, and one correct gesture
		// clears the key.
		pad = tapRow(manager.get(), 2);
		draw(pad, KEY);
		waitForToast(R.string.screen_lock_close_ok);
		assertNull(mPrefs.getScreenLockKey());
		manager.pause().resume();
		assertEquals("已关闭", state(manager.get()));
	}

	@Test
	public void unequalDrawingsAreRefused() throws Exception {
		// Opens the setting pad directly; the two different gestures below must leave the key
		// unset and the pad open with its tip back at the start.
		ScreenLockSettingActivity pad = open(ScreenLockSettingActivity.class, mode(1));
		draw(pad, "123");
		draw(pad, "456");
		waitForToast(R.string.screen_lock_not_equal);
		assertEquals("请绘制手势密码", ((TextView) pad.findViewById(R.id.screen_lock_tip_tv)).getText().toString());
		assertNull(mPrefs.getScreenLockKey());
		assertFalse(pad.isFinishing());
	}

	@Test
	public void theFifthWrongGestureLogsOutAndALoginResetsTheCount() throws Exception {
		mPrefs.setScreenLockKey(KEY);
		ScreenLockSettingActivity pad = open(ScreenLockSettingActivity.class, mode(3));
		// Counts the tries left down 4, 3, 2, 1; the fifth wrong gesture then logs the user out,
		// clears the key and opens the login screen.
		for (int i = 4; i > 0; i--) {
			draw(pad, "123");
			waitForToast(R.string.screen_lock_wrong, i);
		}
		draw(pad, "123");
		waitForToast(R.string.screen_lock_wrong_too_many);
		assertNull(mPrefs.getScreenLockKey());
		assertNull(BizCoreDataManager.getInstance(pad).getUserInfo());
		waitForActivity(LoginActivity.class);
		assertTrue(pad.isFinishing());

		// After a new login, the first wrong gesture in mode 2 again reports 4 tries left, so the
		// count does not carry over.
		login(PHONE, PWD);
		mPrefs.setScreenLockKey(KEY);
		draw(open(ScreenLockSettingActivity.class, mode(2)), "123");
		waitForToast(R.string.screen_lock_wrong, 4);
	}

	/**
	 * Four cases where no pad may start: no key set, a stop while the process is still foreground,
	 * a return through the splash screen, and a logged-out user.
	 */
	@Test
	public void noPadWithoutKeyForAGuestOnTheSplashOrWhenTheAppNeverLeft() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		away(main);
		main.restart().resume();
		assertNoPad();

		mPrefs.setScreenLockKey(KEY);
		// The process was set back to foreground at the end of the earlier away, so this stop
		// counts as the app never leaving.
		main.pause().stop().restart().resume();
		assertNoPad();

		away(main);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertNoPad();

		AppApplication.getInstance().logout(main.get());
		main.restart().resume();
		assertNoPad();
	}

	private static String state(ScreenLockManagerActivity manager) {
		return ((TextView) manager.findViewById(R.id.screen_lock_state_tv)).getText().toString();
	}

	/**
	 * Taps the manager's single row and checks the mode the row chose; 0 means the intent carried
	 * no mode at all.
	 */
	private static ScreenLockSettingActivity tapRow(ScreenLockManagerActivity manager, int mode) throws Exception {
		manager.findViewById(R.id.screen_lock_btn).performClick();
		Intent intent = waitForActivity(ScreenLockSettingActivity.class);
		assertEquals(mode, intent.getIntExtra("mode", 0));
		return open(ScreenLockSettingActivity.class, intent);
	}

	/** The pad that the app opens by itself to unlock. */
	private static ScreenLockSettingActivity unlockPad() throws Exception {
		// Takes the next started pad intent and requires mode 3, the one the app uses when it asks
		// on its own.
		Intent intent = waitForActivity(ScreenLockSettingActivity.class);
		assertEquals(3, intent.getIntExtra("mode", 0));
		return open(ScreenLockSettingActivity.class, intent);
	}

	private static Intent mode(int mode) {
		return new Intent(RuntimeEnvironment.getApplication(), ScreenLockSettingActivity.class).putExtra("mode", mode);
	}

	/** Draws the gesture through the points of key (1-9, row by row) with touch events. */
	private static void draw(ScreenLockSettingActivity pad, String key) {
		// Each digit d maps to point d−1 and is touched at the centre of its cell; for '9', point
		// 8 is column 8%3=2 and row 8/3=2, so x = width·5/6 and y = height·5/6.
		View view = pad.findViewById(R.id.screen_lock_pad);
		float x = 0, y = 0;
		for (int i = 0; i < key.length(); i++) {
			int point = key.charAt(i) - '1';
			x = view.getWidth() * (point % 3 * 2 + 1) / 6f;
			y = view.getHeight() * (point / 3 * 2 + 1) / 6f;
			// The first point goes down and every later one moves, so the pad sees one continuous
			// stroke.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The lift happens at the last point; for an empty key the loop does nothing and only a
		// lift at 0,0 is sent.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The app leaves the screen: its process is in the background while the activity stops. */
	private static void away(ActivityController<MainActivity> main) {
		// The process reads as background exactly while the activity pauses and stops, then as
		// foreground again for the later restart.
		importance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		main.pause().stop();
		importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	}

	private static void importance(int importance) {
		// Replaces the shadow ActivityManager's process list with a single entry for this package
		// and pid, carrying the given importance.
		RunningAppProcessInfo info = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(),
				Process.myPid(), null);
		info.importance = importance;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	private static void assertNoPad() {
		// Running the queued main-looper work first lets any pad start that was posted during
		// resume show up before the check.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		// Takes every started intent, not just the last, and fails if any of them targets the pad.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertFalse(ScreenLockSettingActivity.class.getName().equals(next.getComponent().getClassName()));
		}
	}
}
