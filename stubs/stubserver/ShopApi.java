package stubserver;

import static stubserver.ApiServer.ok;

/**
 * Stand-in for the backend's shop paths (SHOPAPI) of the logged-in user.
 */
final class ShopApi {

	/** The answer to the path, or null when it is not a shop path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		switch (api) {
		case "GET /shop/myshop":
			call.user().shop.countOfOrderPaid = OrderApi.count(call.store, call.user().shop, "PAID");
			return ok(call.user().shop);
		default:
			return null;
		}
	}
}
