package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the backend's static web pages (AConstants.getStaticWebUrl() + "/static/..."):
 * GET /static/<path> answers the file static/<path> beside seed.json as text/html, 404 when absent.
 */
final class StaticApi {

	private static final String TYPE = "text/html;charset=UTF-8";

	private StaticApi() {
	}

	/** Answers a GET under /static/ and returns true; false for any other call. */
	static boolean handle(String api, HttpExchange exchange) throws IOException {
		if (!api.startsWith("GET /static/")) {
			return false;
		}
		InputStream in = Store.open(api.substring("GET /".length()));
		byte[] page = "<html><body>404</body></html>".getBytes("UTF-8");
		if (in != null) {
			try {
				page = in.readAllBytes();
			} finally {
				in.close();
			}
		}
		int http = in == null ? 404 : 200;
		ApiServer.LOG.info(api + " -> " + http + " " + TYPE);
		ApiServer.sendRaw(exchange, http, TYPE, page);
		return true;
	}
}
