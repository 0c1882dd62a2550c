package com.brivazo.tt.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brivazo.tt.TTConfiguration;
import com.brivazo.tt.TTManager;
import com.brivazo.tt.bean.RecentInfo;
import com.brivazo.tt.biz.IMMessageHelper;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.log.Logger;
import com.brivazo.tt.ui.biz.IMServiceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** IMService against an in-test peer speaking the IMPacket protocol. */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
	private final List<Intent>	mLoginResults	= new ArrayList<Intent>();
	private IMService			mService;
	private IMServiceHelper		mHelper;

	private void start(int port) {
		TTManager.getInstance().init(new TTConfiguration.Builder().chatActivityAction("x.ChatActivity")
				.loginServerIP("").loginServerPort(port).build());
		mService = Robolectric.buildService(IMService.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
				mService.onBind(null));
		mHelper = new IMServiceHelper();
		mHelper.connect(app, Arrays.asList(IMActions.ACTION_LOGIN_RESULT), -1,
				new IMServiceHelper.OnIMServiceListner() {
					public void onIMServiceConnected() {
					}

					public void onAction(String action, Intent intent, BroadcastReceiver receiver) {
						mLoginResults.add(intent);
					}
				});
		IMLoginManager.instance().login("seller1", "pw");
	}

	private void idleUntil(boolean[] done, Runnable check) throws Exception {
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			check.run();
		}
	}

	private void waitForLoginResult() throws Exception {
		final boolean[] done = {false};
		idleUntil(done, new Runnable() {
			public void run() {
				done[0] = !mLoginResults.isEmpty();
			}
		});
		assertEquals(1, mLoginResults.size());
	}

	@Test
	public void loggedInServiceExchangesTextWithPeer() throws Exception {
		ServerSocket server = new ServerSocket(0);
		start(server.getLocalPort());
		Socket peer = server.accept();
		peer.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
		Writer out = new OutputStreamWriter(peer.getOutputStream(), "UTF-8");
		JsonObject login = JsonParser.parseString(in.readLine()).getAsJsonObject();
		assertEquals("login", login.get("cmd").getAsString());
		assertEquals("seller1", login.get("userId").getAsString());
		out.write("{\"cmd\":\"login\",\"result\":0}\n");
		out.flush();
		waitForLoginResult();
		assertEquals(0, mLoginResults.get(0).getIntExtra("login_error_code", -1));
		assertTrue(IMLoginManager.instance().isLoginOK());

		// Sent through the chat screen's path: the opened intent gives the session.
		Application app = RuntimeEnvironment.getApplication();
		IMUIHelper.openSessionChatActivity(Logger.getLogger(getClass()), app, "buyer1", 1, mService);
		IMSession session = new IMSession(mHelper);
		session.init(shadowOf(app).getNextStartedActivity());
		session.sendText(session.getSessionType(),
				IMMessageHelper.getInstance().obtainTextMessage(session.getSessionId(), "你好"));
		JsonObject msg = JsonParser.parseString(in.readLine()).getAsJsonObject();
		assertEquals("msg", msg.get("cmd").getAsString());
		assertEquals("seller1", msg.get("from").getAsString());
		assertEquals("buyer1", msg.get("to").getAsString());
		assertEquals("你好", msg.get("content").getAsString());

		out.write("{\"cmd\":\"msg\",\"from\":\"buyer2\",\"to\":\"seller1\",\"type\":1,\"content\":\"在吗\","
				+ "\"time\":1421741600,\"name\":\"小王\"}\n");
		out.flush();
		final IMRecentSessionManager recent = mService.getRecentSessionManager();
		final boolean[] done = {false};
		idleUntil(done, new Runnable() {
			public void run() {
				done[0] = recent.getRecentSessionList().size() == 2;
			}
		});
		RecentInfo top = recent.getRecentSessionList().get(0);
		assertEquals("buyer2", top.getEntityId());
		assertEquals("小王", top.getName());
		assertEquals("在吗", top.getLastContent());
		assertEquals(1, recent.getTotalUnreadMsgCnt());
		assertEquals(0, recent.getFirstUnreadPosition());

		// The server going away is a disconnect, not a login failure.
		peer.close();
		final boolean[] closed = {false};
		idleUntil(closed, new Runnable() {
			public void run() {
				closed[0] = !IMLoginManager.instance().isLoginOK();
			}
		});
		assertFalse(IMLoginManager.instance().isLoginOK());
		assertEquals(1, mLoginResults.size());
		server.close();
	}

	@Test
	public void loginWithoutServerFailsWithBroadcast() throws Exception {
		ServerSocket server = new ServerSocket(0);
		int port = server.getLocalPort();
		server.close();
		start(port);
		waitForLoginResult();
		assertEquals(IMActions.LOGIN_ERROR_CONNECT, mLoginResults.get(0).getIntExtra("login_error_code", -1));
		assertFalse(IMLoginManager.instance().isLoginOK());
	}
}
