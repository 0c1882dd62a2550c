package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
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
		Store.Product shown = api.startsWith("GET /product/") ? call.store.product(api.substring(13)) : null;
		if (shown != null) {
			return productPage(shown);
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
		case "POST /product/save":
			return ok(save(call, shop, now));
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

	/**
	 * "product" (ProductVO's JSON): without an id a new product of the shop, with the shop's id it
	 * replaces that product (another shop's: 404); a blank name 400. New SKUs get ids.
	 */
	private static Store.Product save(ApiServer.Call call, Store.Shop shop, long now) {
		Store.Product product = new Gson().fromJson(call.need("product"), Store.Product.class);
		if (product.name == null || product.name.trim().length() == 0) {
			throw refuse(400, "商品名称不能为空");
		}
		if (product.id == null || product.id.length() == 0) {
			product.id = call.store.newId();
			product.createdAt = now;
			product.sales = 0;
		} else {
			Store.Product old = find(call, shop, product.id, 404);
			product.createdAt = old.createdAt;
			product.sales = old.sales;
			call.store.removeProduct(old);
		}
		product.shopId = shop.id;
		product.imgUrl = product.imgs.isEmpty() ? null : product.imgs.get(0).imgUrl;
		for (Store.Sku sku : product.skus) {
			sku.id = sku.id == null ? call.store.newId() : sku.id;
		}
		if ("ONSALE".equals(product.status)) {
			product.onsaleAt = now;
		}
		product.updatedAt = now;
		call.store.addProduct(product);
		ApiServer.LOG.info("product " + product.id + " saved: " + product.name + " " + product.status + ", "
				+ product.imgs.size() + " pictures, " + product.skus.size() + " SKUs, " + product.fragments.size() + " sections");
		return product;
	}

	/**
	 * GET /product/{id}: the product's page, for anyone: its name, price, the description sections above the
	 * pictures, its pictures, then the other sections and its description.
	 */
	private static ApiServer.Reply productPage(Store.Product p) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
				.append(ShopApi.html(p.name)).append("</title></head><body><h1>").append(ShopApi.html(p.name))
				.append("</h1><p>").append(String.format("￥%.2f", p.price)).append("</p>");
		sections(html, p, true);
		for (Store.ProductImage image : p.imgs) {
			html.append("<img src=\"").append(ShopApi.html(image.imgUrl)).append("\">");
		}
		sections(html, p, false);
		html.append("<p>").append(ShopApi.html(p.description)).append("</p></body></html>");
		return ApiServer.raw("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The product's description sections shown above the pictures (or below). */
	private static void sections(StringBuilder html, Store.Product p, boolean above) {
		for (Store.Section section : p.fragments) {
			if (section.showModel == above) {
				html.append("<h3>").append(ShopApi.html(section.name)).append("</h3><p>")
						.append(ShopApi.html(section.description)).append("</p>");
			}
		}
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
