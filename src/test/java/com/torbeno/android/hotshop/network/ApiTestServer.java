package com.torbeno.android.hotshop.network;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torbeno.android.hotshop.commons.AConstants;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** A local server for the network tests: answers each path as set, records each request, is AConstants.API_URL. */
public class ApiTestServer implements HttpHandler {

	/** "METHOD path query|body cookie=..." of each request, decoded. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, Object[]> mAnswers = new HashMap<String, Object[]>();
	private final HttpServer mServer;

	public ApiTestServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
		mServer.start();
		AConstants.API_URL = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/** path answers status with json, plus a Set-Cookie header when setCookie is not null. */
	public void answer(String path, int status, String json, String setCookie) {
		mAnswers.put(path, new Object[] { status, json, setCookie });
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		for (int b; (b = in.read()) != -1;) {
			body.write(b);
		}
		String query = ex.getRequestURI().getRawQuery();
		requests.add(URLDecoder.decode(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
				+ (query != null ? query : body.toString("UTF-8")) + " cookie=" + ex.getRequestHeaders().getFirst("Cookie"), "UTF-8"));
		Object[] a = mAnswers.get(ex.getRequestURI().getPath());
		byte[] out = ((String) a[1]).getBytes("UTF-8");
		if (a[2] != null) {
			ex.getResponseHeaders().add("Set-Cookie", (String) a[2]);
		}
		ex.sendResponseHeaders((Integer) a[0], out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Runs the main looper, where async-http posts its callbacks, until done (at most 10 s). */
	public static void await(AtomicBoolean done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.get(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("no answer in time", done.get());
	}
}
