package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the app's backend server (the HTTP API of NetworkClient) and for its SMS gateway,
 * whose codes it logs ("SMS to 13800138000: 123456", logger "stubserver") instead of sending them.
 * Data in memory, seeded from seed.json at each start. Run: mvn -B -q exec:java
 * -Dexec.mainClass=stubserver.ApiServer [-Dexec.args=PORT], on 127.0.0.1, port 8090 by default.
 */
public class ApiServer {

	public static final int DEFAULT_PORT = 8090;
	/** Held here so that a handler a test adds to the logger stays on it. */
	static final Logger LOG = Logger.getLogger("stubserver");
	private static final String COOKIE = "JSESSIONID";
	private static final Gson GSON = new Gson();

	private static HttpServer sServer;

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		LOG.info("listening on http://127.0.0.1:" + port);
	}

	/**
	 * Stops the running server, if any, and starts one with freshly seeded data on 127.0.0.1:port
	 * (0: a free port). Returns the port once it listens.
	 */
	public static synchronized int start(int port) throws IOException {
		stop();
		final Store store = Store.seed();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange, store);
			}
		});
		server.start();
		sServer = server;
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	/** Hands "METHOD /path" to each area in turn; an area answers null for a path not its own. */
	private static void serve(HttpExchange exchange, Store store) throws IOException {
		String api = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		Reply reply;
		try {
			Call call = new Call(exchange, store);
			reply = AccountApi.handle(api, call);
			if (reply == null) {
				reply = ShopApi.handle(api, call);
			}
			reply = reply != null ? reply : IncomeApi.handle(api, call);
			reply = reply != null ? reply : SalesApi.handle(api, call);
			if (reply == null) {
				reply = CategoryApi.handle(api, call);
			}
			reply = reply != null ? reply : ShopSettingApi.handle(api, call);
			if (reply == null) {
				reply = image(api, store);
			}
			if (reply == null) {
				reply = ProductApi.handle(api, call);
			}
			reply = reply != null ? reply : UploadApi.handle(api, call);
			if (reply == null) {
				reply = FeedbackApi.handle(api, call);
			}
			if (reply == null) {
				reply = StaticApi.handle(api);
			}
			if (reply == null) {
				reply = UpdateApi.handle(api, call);
			}
			if (reply == null) {
				reply = OrderApi.handle(api, call);
			}
			reply = reply != null ? reply : CustomerApi.handle(api, call);
			reply = reply != null ? reply : ActivityApi.handle(api, call);
			if (reply == null) {
				reply = new Reply(404, 404, "接口不存在: " + api, null);
			}
			// products, new ones too, are answered with their pages at this server's address as the client reached it
			store.locateProducts(call.base());
		} catch (Refusal refusal) {
			reply = refusal.reply;
		} catch (RuntimeException e) {
			LOG.log(Level.WARNING, api + " failed", e);
			reply = new Reply(500, 500, "服务器错误: " + e, null);
		}
		LOG.info(api + " -> " + reply.http + " " + reply.errorCode + " " + reply.moreInfo);
		byte[] body = reply.raw != null ? reply.raw : GSON.toJson(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", reply.raw != null ? reply.moreInfo : "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(reply.http, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		exchange.close();
	}

	/** GET /images/{id}: an image of the store; the query that replaceQiNiuUrl adds is not in the path. */
	private static Reply image(String api, Store store) {
		Store.Image image = api.startsWith("GET /images/") ? store.image(api.substring(12)) : null;
		return image == null ? null : raw(image.contentType, image.bytes);
	}

	/** A raw answer (an HTML page, an image's bytes) of the content type, HTTP 200. */
	static Reply raw(String contentType, byte[] bytes) {
		Reply reply = new Reply(200, 200, contentType, null);
		reply.raw = bytes;
		return reply;
	}

	static Reply ok(Object data) {
		return answer(200, "成功", data);
	}

	/** An answer with HTTP 200; the app reads errorCode and moreInfo. */
	static Reply answer(int errorCode, String moreInfo, Object data) {
		return new Reply(200, errorCode, moreInfo, data);
	}

	/** Ends the call with {"errorCode":errorCode,"moreInfo":moreInfo} (HTTP 200). */
	static Refusal refuse(int errorCode, String moreInfo) {
		return new Refusal(answer(errorCode, moreInfo, null));
	}

	/**
	 * The answer, {"errorCode":...,"moreInfo":...,"data":...}, and its HTTP status; a raw answer
	 * sends the bytes raw instead, their content type in moreInfo.
	 */
	static final class Reply {
		final transient int http;
		transient byte[] raw;
		final int errorCode;
		final String moreInfo;
		final Object data;

		Reply(int http, int errorCode, String moreInfo, Object data) {
			this.http = http;
			this.errorCode = errorCode;
			this.moreInfo = moreInfo;
			this.data = data;
		}

	}

	/** Thrown to end a call early with its answer. */
	static final class Refusal extends RuntimeException {
		final Reply reply;

		Refusal(Reply reply) {
			super(reply.moreInfo);
			this.reply = reply;
		}
	}

	/** One request: its parameters (query string, url-encoded or multipart form), files and session. */
	static final class Call {
		final Store store;
		/** The files of a multipart form by field name (UploadApi). */
		final Map<String, Store.Image> files = new HashMap<String, Store.Image>();
		private final HttpExchange mExchange;
		private final Map<String, String> mParams = new HashMap<String, String>();
		private String mSessionId;

		Call(HttpExchange exchange, Store store) throws IOException {
			this.store = store;
			mExchange = exchange;
			parseForm(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			} else if (type.startsWith("multipart/form-data")) {
				UploadApi.parse(type, exchange.getRequestBody().readAllBytes(), mParams, files);
			}
			List<String> cookies = exchange.getRequestHeaders().get("Cookie");
			if (cookies != null) {
				for (String header : cookies) {
					for (String cookie : header.split(";")) {
						String[] pair = cookie.trim().split("=", 2);
						if (pair.length == 2 && COOKIE.equals(pair[0])) {
							mSessionId = pair[1];
						}
					}
				}
			}
		}

		private void parseForm(String form) throws IOException {
			if (form == null || form.length() == 0) {
				return;
			}
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				mParams.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}

		/** The parameter, or null when absent or blank. */
		String param(String key) {
			String value = mParams.get(key);
			return value == null || value.trim().length() == 0 ? null : value.trim();
		}

		/** The parameter; refuses the call (400) when it is absent. */
		String need(String key) {
			String value = param(key);
			if (value == null) {
				throw refuse(400, "缺少参数: " + key);
			}
			return value;
		}

		/** "http://host:port" as the client addressed this server. */
		String base() {
			return "http://" + mExchange.getRequestHeaders().getFirst("Host");
		}

		/** The user of the session cookie; without one the call ends with HTTP 401. */
		Store.User user() {
			Store.User user = store.sessionUser(mSessionId);
			if (user == null) {
				throw new Refusal(new Reply(401, 401, "请先登录", null));
			}
			return located(user);
		}

		/** The user, its shop's page at this server's address as the client reached it. */
		private Store.User located(Store.User user) {
			if (user.shop != null) {
				user.shop.shopUrl = base() + "/shop/" + user.shop.id;
			}
			return user;
		}

		/** Starts a session for the user and sets its cookie. */
		void login(Store.User user) {
			located(user);
			mSessionId = store.openSession(user);
			mExchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + mSessionId + "; Path=/");
		}

		void logout() {
			store.closeSession(mSessionId);
		}
	}
}
