package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the backend's product paths (PRODUCTAPI and the product search) over the products of
 * the logged-in user's shop.
 */
final class ProductApi {

	private static final Comparator<Store.Product> NEWEST = new Comparator<Store.Product>() {
		public int compare(Store.Product a, Store.Product b) {
			return Long.compare(b.updatedAt, a.updatedAt);
		}
	};

	private static final Comparator<Store.Product> SOONEST = new Comparator<Store.Product>() {
		public int compare(Store.Product a, Store.Product b) {
			return Long.compare(a.forsaleAt, b.forsaleAt);
		}
	};

	/** The answer to the path, or null when it is not a product path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		if (!api.contains(" /product/")) {
			return null;
		}
		Store.Shop shop = call.user().shop;
		long now = System.currentTimeMillis();
		List<Store.Product> found = new ArrayList<Store.Product>();
		switch (api) {
		case "GET /product/list":
			return ok(listed(call, shop, call.param("status") == null ? "ONSALE" : call.param("status")));
		case "GET /product/plan/list":
			for (Store.Product p : call.store.products(shop)) {
				if ("FORSALE".equals(p.status) && p.forsaleAt != null && p.forsaleAt > now) {
					found.add(p);
				}
			}
			return ok(page(call, found, SOONEST));
		case "GET /product/delay/list":
			for (Store.Product p : call.store.products(shop)) {
				if ("DELAYED".equals(listedStatus(p, now))) {
					found.add(p);
				}
			}
			return ok(found);
		case "GET /product/search":
			String key = call.need("key");
			for (Store.Product p : call.store.products(shop)) {
				if (p.name != null && p.name.contains(key)) {
					found.add(p);
				}
			}
			Collections.sort(found, NEWEST);
			return ok(found);
		case "GET /product/detail":
			return ok(find(call, shop, call.need("productId"), 404));
		case "POST /product/onsale":
		case "POST /product/outofsale":
		case "POST /product/delete":
			// Every id is checked before anything changes.
			for (String id : call.need("ids").split(",")) {
				found.add(find(call, shop, id.trim(), 400));
			}
			for (Store.Product p : found) {
				if (api.endsWith("delete")) {
					call.store.removeProduct(p);
				} else if (api.endsWith("/onsale")) {
					p.status = "ONSALE";
					p.onsaleAt = now;
				} else {
					p.status = "INSTOCK";
					p.instockAt = now;
				}
				p.updatedAt = now;
			}
			ApiServer.LOG.info(api + " " + call.need("ids"));
			return ok(true);
		default:
			return null;
		}
	}

	/** The page (params page, size) of the shop's products listed under status, newest first. */
	static List<Store.Product> listed(ApiServer.Call call, Store.Shop shop, String status) {
		List<Store.Product> found = new ArrayList<Store.Product>();
		long now = System.currentTimeMillis();
		for (Store.Product p : call.store.products(shop)) {
			if (status.equals(listedStatus(p, now))) {
				found.add(p);
			}
		}
		return page(call, found, NEWEST);
	}

	/** The list a product shows in: a due FORSALE one is ONSALE, a waiting delayed one DELAYED. */
	private static String listedStatus(Store.Product p, long now) {
		if ("ONSALE".equals(p.status) && p.delay && p.delayAt != null && p.delayAt > now) {
			return "DELAYED";
		}
		if ("FORSALE".equals(p.status) && p.forsaleAt != null && p.forsaleAt <= now) {
			return "ONSALE";
		}
		return p.status;
	}

	/** The shop's product; another shop's or an unknown id ends the call with errorCode. */
	private static Store.Product find(ApiServer.Call call, Store.Shop shop, String id, int errorCode) {
		Store.Product product = call.store.product(shop, id);
		if (product == null) {
			throw refuse(errorCode, "商品不存在: " + id);
		}
		return product;
	}

	/** The page (param page, from 0) of size (param size, 10) products (or orders) in order. */
	static <T> List<T> page(ApiServer.Call call, List<T> list, Comparator<T> order) {
		Collections.sort(list, order);
		int size = call.param("size") == null ? 10 : Integer.parseInt(call.param("size"));
		int from = (call.param("page") == null ? 0 : Integer.parseInt(call.param("page"))) * size;
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}
}
