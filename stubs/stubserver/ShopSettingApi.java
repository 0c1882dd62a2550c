package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's shop settings paths (SHOPAPI's updates, commission, escrow, postage),
 * the zones of the area picker, and the shop's on-sale products (HttpLoader's GET /shop/products).
 * Each settings call answers the whole shop.
 */
final class ShopSettingApi {

	/** The answer to the path, or null when it is not one of these paths. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		switch (api) {
		case "GET /zone/cities":
			return ok(zones(call.store, call.need("id")));
		case "GET /shop/products":
			Map<String, Object> page = new LinkedHashMap<String, Object>();
			page.put("list", ProductApi.listed(call, shop(call), "ONSALE"));
			return ok(page);
		case "POST /shop/update/name":
			shop(call).name = call.need("name");
			break;
		case "POST /shop/update/bulletin":
			shop(call).bulletin = call.need("bulletin");
			break;
		case "POST /shop/update/description":
			shop(call).description = call.need("description");
			break;
		case "POST /shop/update/wechat":
			shop(call).wechat = call.need("wechat");
			break;
		case "POST /shop/update/img":
			shop(call).imgUrl = call.need("imgUrl");
			break;
		case "POST /shop/update/location":
			location(call, shop(call));
			break;
		case "POST /shop/commisionrate/set":
			Store.Shop shop = shop(call);
			double rate = number(call.need("commisionRate"), "佣金比例不正确");
			if (rate != 0 && (rate < 0.01 || rate > 0.5)) {
				throw refuse(400, "佣金比例须为0或1%到50%");
			}
			shop.commisionRate = rate;
			break;
		case "POST /shop/danbao/open":
			shop(call).danbao = true;
			break;
		case "POST /shop/postage/set":
			postage(call, shop(call));
			break;
		case "POST /shop/postage/update":
			freePostage(call, shop(call));
			break;
		default:
			return null;
		}
		return ok(shop(call));
	}

	/** The session's shop; a shopId given that is not it ends the call with 400. */
	private static Store.Shop shop(ApiServer.Call call) {
		Store.Shop shop = call.user().shop;
		String id = call.param("shopId");
		if (id != null && !id.equals(shop.id)) {
			throw refuse(400, "店铺不存在: " + id);
		}
		return shop;
	}

	private static List<Store.Zone> zones(Store store, String parentId) {
		List<Store.Zone> zones = new ArrayList<Store.Zone>();
		for (Store.Zone zone : store.zones) {
			if (zone.parentId.equals(parentId)) {
				zones.add(zone);
			}
		}
		return zones;
	}

	/** provinceId a province; cityId, when given, one of its cities. */
	private static void location(ApiServer.Call call, Store.Shop shop) {
		String provinceId = call.need("provinceId");
		String cityId = call.param("cityId");
		if (!contains(zones(call.store, "1"), provinceId)
				|| cityId != null && !contains(zones(call.store, provinceId), cityId)) {
			throw refuse(400, "地区不存在");
		}
		shop.provinceId = provinceId;
		shop.cityId = cityId;
		shop.location = call.need("location");
	}

	private static boolean contains(List<Store.Zone> zones, String id) {
		for (Store.Zone zone : zones) {
			if (zone.id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** With selectShipping on, postage must be an amount of at least 0. */
	private static void postage(ApiServer.Call call, Store.Shop shop) {
		boolean charge = Boolean.parseBoolean(call.need("selectShipping"));
		String postage = call.param("postage");
		if (charge && (postage == null || number(postage, "邮费格式不正确") < 0)) {
			throw refuse(400, "邮费格式不正确");
		}
		shop.selectShipping = charge;
		shop.postage = postage;
		shop.shippingRule = call.param("shippingRule");
	}

	/** The number text is; refuses (400) with refusal when it is none. */
	static double number(String text, String refusal) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw refuse(400, refusal);
		}
	}

	/** productIds (comma-joined, each the shop's) become postage-free, the shop's other products not. */
	private static void freePostage(ApiServer.Call call, Store.Shop shop) {
		List<Store.Product> free = new ArrayList<Store.Product>();
		String ids = call.param("productIds");
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			Store.Product product = call.store.product(shop, id.trim());
			if (product == null) {
				throw refuse(400, "商品不存在: " + id);
			}
			free.add(product);
		}
		for (Store.Product product : call.store.products(shop)) {
			product.freePostage = free.contains(product);
		}
		ApiServer.LOG.info("postage-free in shop " + shop.id + ": " + ids);
	}
}
