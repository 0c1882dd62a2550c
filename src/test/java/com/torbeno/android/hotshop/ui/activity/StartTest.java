package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.noneInFlight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.guidle.GuidleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

/**
 * The start: SplashActivity leads, through the guide on the first run only, to MainActivity, whose four tab
 * buttons show their tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final TestRule mNoneInFlight = noneInFlight();

	/** What the launcher does with each guide page before it is tapped. */
	public interface GuidePage {
		void shown(GuidleActivity guide, int page) throws IOException;
	}

	@Test
	public void splashLeadsThroughTheGuideToMainAndEachTabButtonShowsItsTab() throws IOException {
		Intent next = throughGuide(Robolectric.buildActivity(SplashActivity.class).setup().get(), null);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.content_viewpager);
		assertEquals(0, pager.getCurrentItem());
		int[] tabs = { R.id.message_rl, R.id.sales_rl, R.id.setting_rl, R.id.home_rl };
		int[] pages = { 1, 2, 3, 0 };
		for (int i = 0; i < tabs.length; i++) {
			View tab = main.findViewById(tabs[i]);
			tab.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], pager.getCurrentItem());
			assertTrue(((ViewGroup) tab).getChildAt(0).isSelected());
		}

		// back once only warns; twice within two seconds leaves
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());

		// the second start goes straight to MainActivity
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), waitForNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnTheGuideLeavesAndTheGuideComesAgain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guide = waitForNextStartedActivity();
		GuidleActivity activity = Robolectric.buildActivity(GuidleActivity.class, guide).setup().get();
		activity.onBackPressed();
		shadowOf(splash).receiveResult(guide, shadowOf(activity).getResultCode(), null);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(GuidleActivity.class.getName(), waitForNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Waits for the guide the splash opens on a first run, taps each page (after shown, when not null, has seen
	 * it), hands the guide's result to the splash and returns the screen the splash opens next.
	 */
	public static Intent throughGuide(SplashActivity splash, GuidePage shown) throws IOException {
		Intent intent = waitForNextStartedActivity();
		assertEquals(GuidleActivity.class.getName(), intent.getComponent().getClassName());
		GuidleActivity guide = Robolectric.buildActivity(GuidleActivity.class, intent).setup().get();
		ViewPager pager = pager(guide.getWindow().getDecorView());
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			assertEquals(page, pager.getCurrentItem());
			if (shown != null) {
				shown.shown(guide, page);
			}
			for (int i = 0; i < pager.getChildCount(); i++) {
				// the pages lie side by side, the current one at its number of page widths
				if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
					((ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(guide.isFinishing());
		shadowOf(splash).receiveResult(intent, shadowOf(guide).getResultCode(), null);
		assertTrue(splash.isFinishing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ViewPager pager(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
			if (pager != null) {
				return pager;
			}
		}
		return view instanceof ViewPager ? (ViewPager) view : null;
	}

	/** The splash waits two seconds on its own thread, then posts to the main thread. */
	public static Intent waitForNextStartedActivity() {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}
}
