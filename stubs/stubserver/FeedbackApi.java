package stubserver;

import static stubserver.ApiServer.ok;

/**
 * Stand-in for the backend's feedback paths (COMMONAPI.feedbackUse and feedbackError): each
 * needs content; the user of the session, if any, is kept with it.
 */
final class FeedbackApi {

	/** The answer to the path, or null when it is not a feedback path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		switch (api) {
		case "POST /feedback/use":
			return feedback("USE", call);
		case "POST /feedback/error":
			return feedback("ERROR", call);
		default:
			return null;
		}
	}

	private static ApiServer.Reply feedback(String type, ApiServer.Call call) {
		String content = call.need("content");
		Store.User user;
		try {
			user = call.user();
		} catch (ApiServer.Refusal guest) {
			user = null;
		}
		call.store.addFeedback(type, content, user == null ? null : user.id);
		return ok(null);
	}
}
