package com.torbeno.android.hotshop.ui.activity;

import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PHONE;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.PWD;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.login;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.open;
import static com.torbeno.android.hotshop.ui.activity.AccountTestHelper.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brivazo.tt.cache.biz.CacheHub;
import com.brivazo.tt.imlib.IMLoginManager;
import com.brivazo.tt.imlib.service.IMService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import imserver.ImServer;

/** The host's part of the IM service, which a device does and Robolectric does not, and the chat tests' start. */
public final class ImTestHelper {

	/** The seeded seller's user id (stubs/stubserver/seed.json), its IM user id too. */
	public static final String SELLER = "10001";

	private ImTestHelper() {
	}

	/**
	 * Builds IMService from the intent AppApplication.initIM started and registers its binder for bindService,
	 * as the system would. Call once the application exists, before the first screen binds.
	 */
	public static IMService hostImService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		IMService service = Robolectric.buildService(IMService.class, started).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
		return service;
	}

	/**
	 * A fresh IM server on its port 8008 in this JVM and the host's IMService. Forgets what earlier tests left
	 * in the IM cache: the logged-in user and the sessions' messages.
	 */
	public static IMService startIm() throws Exception {
		CacheHub.getInstance().setLoginUser(null);
		Field msgs = CacheHub.class.getDeclaredField("mSessionMsgs");
		msgs.setAccessible(true);
		((Map<?, ?>) msgs.get(CacheHub.getInstance())).clear();
		ImServer.start(ImServer.DEFAULT_PORT);
		return hostImService();
	}

	/** The app starts (MainActivity), the seller logs in, and MainActivity logs it in to IM. */
	public static MainActivity sellerStarts() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		login(PHONE, PWD);
		waitUntil("the IM login", new Callable<Boolean>() {
			public Boolean call() {
				return SELLER.equals(CacheHub.getInstance().getLoginUserId());
			}
		});
		return main;
	}

	/** Logs out of IM and stops the IM server: call after each test. */
	public static void stopIm() {
		IMLoginManager.instance().logOut();
		ImServer.stop();
	}
}
