package stubserver;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the backend's static web pages (AConstants.getStaticWebUrl() + "/static/..."):
 * GET /static/<path> answers the file static/<path> beside seed.json as text/html.
 */
final class StaticApi {

	private StaticApi() {
	}

	/** The page as a raw answer; null for another call or an absent page (the server's 404). */
	static ApiServer.Reply handle(String api) throws IOException {
		InputStream in = api.startsWith("GET /static/") ? Store.open(api.substring("GET /".length())) : null;
		if (in == null) {
			return null;
		}
		try {
			return ApiServer.raw("text/html;charset=UTF-8", in.readAllBytes());
		} finally {
			in.close();
		}
	}
}
