/*
 * Checks HttpLoader.getOrderList against the local ApiTestServer. The listener first gets code 0,
 * then one final code with the response parsed into a BaseHttpResponse, and the caller's user data
 * comes back on each call. The final code tells apart success (1), a refusal in the JSON body (2),
 * an HTTP error status (3) and no server (4). Each test creates a new server, which points
 * AConstants.API_URL at its port, and stops it afterwards.
 */
package com.torbeno.android.hotshop.http.bizInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.torbeno.android.hotshop.domain.product.GetOrderListReq;
import com.torbeno.android.hotshop.domain.vo.OrderVO;
import com.torbeno.android.hotshop.http.BaseHttpResponse;
import com.torbeno.android.hotshop.http.IHttpRespListener;
import com.torbeno.android.hotshop.network.ApiTestServer;
import com.torbeno.android.hotshop.network.NetworkClient;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HttpLoaderTest {

	private ApiTestServer mServer;
	private HttpLoader mLoader;
	/**
	 * mCodes and mObjects hold one call's codes and response objects in arrival order, because
	 * getOrders clears them. mUserData is never cleared.
	 */
	private final List<Integer> mCodes = new ArrayList<Integer>();
	private final List<Object> mObjects = new ArrayList<Object>();
	private final List<Object> mUserData = new ArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		mServer = new ApiTestServer();
		mLoader = HttpLoader.getDefault(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	/** Sends getOrderList and waits for its last code. */
	private void getOrders(Object userData) throws Exception {
		mCodes.clear();
		mObjects.clear();
		final AtomicBoolean done = new AtomicBoolean();
		GetOrderListReq req = new GetOrderListReq();
		req.setStatus("PAID");
		mLoader.getOrderList(req, 0, new IHttpRespListener() {
			@Override
			public void onResponse(int code, Object jsonObject, int reqCode, Object data) {
				mCodes.add(code);
				mObjects.add(jsonObject);
				mUserData.add(data);
				// Code 0 arrives before the answer, so only a nonzero code ends the wait.
				done.set(code != 0);
			}
		}, userData);
		ApiTestServer.await(done);
	}

	@Test
	public void getOrderListHandsParsedOrdersAndUserDataWithTheSessionCookie() throws Exception {
		BasicClientCookie cookie = new BasicClientCookie("SESSION", "s2");
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		NetworkClient.getCookieStore(RuntimeEnvironment.getApplication()).addCookie(cookie);
		mServer.answer("/order/list", 200, "{\"errorCode\":200,\"data\":[{\"id\":\"o1\",\"status\":\"PAID\"}]}", null);
		Integer tab = Integer.valueOf(2);
		getOrders(tab);

		// "[0, 1]" is the start callback followed by success.
		assertEquals("[0, 1]", mCodes.toString());
		List<?> orders = (List<?>) ((BaseHttpResponse) mObjects.get(1)).getData();
		assertEquals("o1", ((OrderVO) orders.get(0)).getId());
		// assertSame requires the very same Integer instance to come back on both calls, not just
		// an equal value.
		assertSame(tab, mUserData.get(0));
		assertSame(tab, mUserData.get(1));
		String r = mServer.requests.get(0);
		// getOrderList is a GET, so the recorded line holds the query; the status and the session
		// cookie must both be there.
		assertTrue(r, r.startsWith("GET /order/list ") && r.contains("status=PAID") && r.contains("cookie=SESSION=s2"));
	}

	@Test
	public void refusalHttpErrorAndNoServerGiveDoneFailAndNetworkError() throws Exception {
		// HTTP 200 with errorCode 500 in the body ends in code 2, and the body's moreInfo is kept.
		mServer.answer("/order/list", 200, "{\"errorCode\":500,\"moreInfo\":\"状态无效\"}", null);
		getOrders(null);
		assertEquals("[0, 2]", mCodes.toString());
		assertEquals("状态无效", ((BaseHttpResponse) mObjects.get(1)).getMoreInfo());

		// An HTTP 401 status ends in code 3, and the body's errorCode is still parsed.
		mServer.answer("/order/list", 401, "{\"errorCode\":401,\"moreInfo\":\"请登录\"}", null);
		getOrders(null);
		assertEquals("[0, 3]", mCodes.toString());
		assertEquals(401, ((BaseHttpResponse) mObjects.get(1)).getErrorCode());

		// With the server stopped the connection fails, which ends in code 4 with a null object.
		mServer.stop();
		getOrders(null);
		assertEquals("[0, 4]", mCodes.toString());
		assertNull(mObjects.get(1));
	}
}
