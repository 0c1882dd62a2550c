package com.torbeno.android.hotshop.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.guidle.GuidleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import imserver.ImServer;
import stubserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

/**
 * The start command (README): the stand-in API server and the IM server are started in this JVM when none
 * answers on the app's default address or on port 8008, and IMService is hosted as a device would host it;
 * Robolectric starts the app from its manifest (AppApplication, then the launcher SplashActivity, then on
 * this first run the guide, whose pages are tapped through); when
 * MainActivity shows, each tab is opened. What each screen shows is
 * printed and saved as a PNG under target/screens/. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	private static final int SERVER_PORT = 8090;

	@Test
	public void start() throws IOException {
		if (!answers("server", SERVER_PORT)) {
			ApiServer.start(SERVER_PORT);
			System.out.println("== server: started in this JVM on port " + SERVER_PORT);
		}
		if (!answers("IM server", ImServer.DEFAULT_PORT)) {
			ImServer.start(ImServer.DEFAULT_PORT);
			System.out.println("== IM server: started in this JVM on port " + ImServer.DEFAULT_PORT);
		}
		ImTestHelper.hostImService();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show("splash", splash);
		Intent next = StartTest.throughGuide(splash, new StartTest.GuidePage() {
			public void shown(GuidleActivity guide, int page) throws IOException {
				show("guide-" + (page + 1), guide);
			}
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		int[] tabs = { R.id.home_rl, R.id.message_rl, R.id.sales_rl, R.id.setting_rl };
		String[] names = { "main-shop", "main-message", "main-sales", "main-setting" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			show(names[i], main);
		}
	}

	/** Whether a server (the stand-in API server, the IM server) answers on this machine's port. */
	private static boolean answers(String name, int port) {
		try {
			new Socket("127.0.0.1", port).close();
			System.out.println("== " + name + ": one answers on port " + port);
			return true;
		} catch (IOException none) {
			return false;
		}
	}

	private static void show(String name, Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// a page change scrolls as frames are drawn: draw until it has settled
		for (int i = 0; i < 20; i++) {
			root.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		root.draw(new Canvas(bitmap));
		StringBuilder texts = new StringBuilder();
		collectTexts(root, 0, 0, root.getWidth(), root.getHeight(), texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("   saved " + file.getAbsolutePath());
	}

	/** The texts of the shown views that lie on the screen (left, top: the view's place on it). */
	private static void collectTexts(View view, int left, int top, int width, int height, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE || left >= width || top >= height
				|| left + view.getWidth() <= 0 || top + view.getHeight() <= 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				collectTexts(child, left + child.getLeft() - view.getScrollX(), top + child.getTop() - view.getScrollY(),
						width, height, texts);
			}
		}
	}
}
