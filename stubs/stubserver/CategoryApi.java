package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's category paths (SHOPAPI …/category/…): the logged-in user's shop's
 * product categories, in the shop's order.
 */
final class CategoryApi {

	/** The answer to the path, or null when it is not a category path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		if (!api.startsWith("GET /shop/category/") && !api.startsWith("POST /shop/category/")) {
			return null;
		}
		Store.Shop shop = call.user().shop;
		List<Store.Category> categories = shop.categories;
		switch (api) {
		case "GET /shop/category/list":
			return ok(vos(call.store, shop));
		case "POST /shop/category/save": {
			Store.Category category = new Store.Category();
			category.id = call.store.newId();
			category.name = name(call, shop, null);
			categories.add(category);
			return ok(vo(call.store, shop, category));
		}
		case "POST /shop/category/update": {
			Store.Category category = categories.get(index(call, shop));
			category.name = name(call, shop, category);
			return ok(vo(call.store, shop, category));
		}
		case "POST /shop/category/remove": {
			Store.Category category = categories.remove(index(call, shop));
			call.store.uncategoriseProducts(shop, category.id);
			return ok(vos(call.store, shop));
		}
		case "POST /shop/category/movebefore":
			return move(call, shop, -1, "已经是第一个分类");
		case "POST /shop/category/moveafter":
			return move(call, shop, 1, "已经是最后一个分类");
		default:
			return null;
		}
	}

	/** Moves the category one place (by: -1 up, 1 down); answers the list in its new order. */
	private static ApiServer.Reply move(ApiServer.Call call, Store.Shop shop, int by, String atEnd) {
		int index = index(call, shop);
		if (index + by < 0 || index + by >= shop.categories.size()) {
			throw refuse(400, atEnd);
		}
		Collections.swap(shop.categories, index, index + by);
		return ok(vos(call.store, shop));
	}

	/** The place of the category "id" in the shop's list. */
	private static int index(ApiServer.Call call, Store.Shop shop) {
		String id = call.need("id");
		for (int i = 0; i < shop.categories.size(); i++) {
			if (shop.categories.get(i).id.equals(id)) {
				return i;
			}
		}
		throw refuse(400, "分类不存在: " + id);
	}

	/** The "name" parameter: not blank and not another category's of the shop. */
	private static String name(ApiServer.Call call, Store.Shop shop, Store.Category renamed) {
		String name = call.param("name");
		if (name == null) {
			throw refuse(400, "分类名称不能为空");
		}
		for (Store.Category category : shop.categories) {
			if (category != renamed && category.name.equals(name)) {
				throw refuse(400, "分类名称已存在: " + name);
			}
		}
		return name;
	}

	static List<Map<String, Object>> vos(Store store, Store.Shop shop) {
		List<Map<String, Object>> vos = new ArrayList<Map<String, Object>>();
		for (Store.Category category : shop.categories) {
			vos.add(vo(store, shop, category));
		}
		return vos;
	}

	/** The category as CategoryVO reads it, with the count of its products. */
	private static Map<String, Object> vo(Store store, Store.Shop shop, Store.Category category) {
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("id", category.id);
		vo.put("name", category.name);
		vo.put("productCount", store.countProducts(shop, category.id));
		return vo;
	}
}
