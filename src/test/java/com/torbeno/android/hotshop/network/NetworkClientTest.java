/*
 * Checks NetworkClient against ApiTestServer. The session cookie set by the login answer is stored
 * and sent with a later checkupdate call, whose JSON, including non-ASCII text, parses into
 * CheckUpdateResp. register posts each of its arguments under its own key. Each call waits in
 * ApiTestServer.await until its handler sets a flag, and the server's recorded requests are
 * checked afterwards.
 */
package com.torbeno.android.hotshop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.torbeno.android.hotshop.domain.update.CheckUpdateReq;
import com.torbeno.android.hotshop.domain.update.CheckUpdateResp;
import com.torbeno.android.hotshop.network.parser.impl.JsonResponseParser;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

	private NetworkClient mClient;
	private ApiTestServer mServer;

	@Before
	public void setUp() throws Exception {
		mClient = new NetworkClient(RuntimeEnvironment.getApplication());
		mServer = new ApiTestServer(); // sets API_URL after the client exists: it is read per call
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void loginSessionCookieGoesWithLaterCallsWhoseAnswerParses() throws Exception {
		// The login answer carries "SESSION=s1; Path=/" as Set-Cookie, which the client must keep
		// for the next call.
		mServer.answer("/user/login", 200, "{\"errorCode\":200}", "SESSION=s1; Path=/");
		mServer.answer("/common/checkupdate", 200,
				"{\"errorCode\":200,\"data\":{\"clientVersion\":7,\"url\":\"http://x/新.apk\"}}", null);
		final AtomicBoolean done = new AtomicBoolean();
		mClient.login("13800000000", "md5pwd", new AustriaAsynchResponseHandler(mClient) {
			@Override
			public void onFinish() {
				// super.onFinish runs before the flag is set, so the handler's own finishing work
				// is done before the test goes on.
				super.onFinish();
				done.set(true);
			}
		});
		ApiTestServer.await(done);
		// Reads the client's own cookie store before any later call.
		assertEquals("SESSION", mClient.getCookie().getCookies().get(0).getName());

		CheckUpdateReq req = new CheckUpdateReq();
		req.setClientVersion(6);
		req.setOsType("ANDROID");
		final AtomicReference<CheckUpdateResp> resp = new AtomicReference<CheckUpdateResp>();
		final AtomicBoolean answered = new AtomicBoolean();
		mClient.checkupdate(req, new AustriaAsynchResponseHandler(mClient) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				super.onSuccess(statusCode, headers, body);
				// The body is decoded as UTF-8 so that the "新" in the url survives parsing.
				resp.set(new JsonResponseParser().<CheckUpdateResp>fromJson(new String(body, java.nio.charset.Charset.forName("UTF-8")), CheckUpdateResp.class));
				answered.set(true);
			}
		});
		ApiTestServer.await(answered);
		assertEquals(7, resp.get().getData().getClientVersion());
		assertEquals("http://x/新.apk", resp.get().getData().getUrl());

		// Requests are recorded in arrival order: login at 0 and checkupdate at 1, because the
		// second call starts only after the first has finished.
		String login = mServer.requests.get(0);
		// Login is a POST, so its form fields come from the request body in the recorded line.
		assertTrue(login, login.startsWith("POST /user/login ") && login.contains("phone=13800000000")
				&& login.contains("password=md5pwd"));
		String check = mServer.requests.get(1);
		// checkupdate is a GET with its fields in the query, and "cookie=SESSION=s1" shows that
		// the login's cookie went with it.
		assertTrue(check, check.startsWith("GET /common/checkupdate ") && check.contains("clientVersion=6")
				&& check.contains("osType=ANDROID") && check.contains("cookie=SESSION=s1"));
	}

	@Test
	public void registerSendsItsArgumentsUnderRegisterReqKeys() throws Exception {
		mServer.answer("/user/register", 200, "{\"errorCode\":200}", null);
		final AtomicBoolean done = new AtomicBoolean();
		// The arguments, in order, are phone, password, SMS code, channel id and user id; the
		// assertion below maps them to the keys mobile, pwd, smsCode, baiduChannelId and
		// baiduUserId.
		mClient.register("13800000000", "md5pwd", "1234", "chan", "buser", new AustriaAsynchResponseHandler(mClient) {
			@Override
			public void onFinish() {
				super.onFinish();
				done.set(true);
			}
		});
		ApiTestServer.await(done);
		String r = mServer.requests.get(0);
		assertTrue(r, r.startsWith("POST /user/register ") && r.contains("mobile=13800000000") && r.contains("pwd=md5pwd")
				&& r.contains("smsCode=1234") && r.contains("baiduChannelId=chan") && r.contains("baiduUserId=buser"));
	}
}
