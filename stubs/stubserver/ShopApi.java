package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.raw;
import static stubserver.ApiServer.refuse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's shop paths (SHOPAPI) of the logged-in user, and for the shop's page.
 */
final class ShopApi {

	/** The answer to the path, or null when it is not a shop path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		switch (api) {
		case "GET /shop/myshop":
			call.user().shop.countOfOrderPaid = OrderApi.count(call.store, call.user().shop, "PAID");
			return ok(call.user().shop);
		case "GET /shop/decoration/default":
			return ok(templates(call.store, call.user().shop));
		case "POST /shop/decoration/save":
			return saveTemplate(call);
		case "GET /shop/pics/default":
			return ok(defaultPics(call));
		case "POST /shop/update/banner":
			call.user().shop.bannerUrl = call.need("bannerUrl");
			return ok(call.user().shop);
		default:
			return api.startsWith("GET /shop/") ? page(call, api.substring(10)) : null;
		}
	}

	/** The templates as ShopDecorationVO reads them: id, name and whether the shop has it (else the first). */
	private static List<Map<String, Object>> templates(Store store, Store.Shop shop) {
		List<Map<String, Object>> vos = new ArrayList<Map<String, Object>>();
		for (Store.Template template : store.templates) {
			Map<String, Object> vo = new LinkedHashMap<String, Object>();
			vo.put("id", template.id);
			vo.put("name", template.name);
			vo.put("selected", template == template(store, shop));
			vos.add(vo);
		}
		return vos;
	}

	private static Store.Template template(Store store, Store.Shop shop) {
		for (Store.Template template : store.templates) {
			if (template.id.equals(shop.templateId)) {
				return template;
			}
		}
		return store.templates.get(0);
	}

	private static ApiServer.Reply saveTemplate(ApiServer.Call call) {
		Store.Shop shop = call.user().shop;
		String id = call.need("id");
		for (Store.Template template : call.store.templates) {
			if (template.id.equals(id)) {
				shop.templateId = id;
				return ok(templates(call.store, shop));
			}
		}
		throw refuse(400, "模板不存在: " + id);
	}

	/** The default shop pictures, {id, url} as the upload answer lists images. */
	private static List<Map<String, String>> defaultPics(ApiServer.Call call) {
		call.user();
		return UploadApi.images(call, call.store.defaultPics);
	}

	/** GET /shop/{id}: the shop's page, for anyone; each GET counts a visit that day. */
	private static ApiServer.Reply page(ApiServer.Call call, String id) {
		Store.Shop shop = call.store.shop(id);
		if (shop == null) {
			return null;
		}
		call.store.countVisit(shop);
		Store.Template template = template(call.store, shop);
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + html(shop.name)
				+ "</title></head><body class=\"template-" + template.id + "\"><h1>" + html(shop.name) + "</h1><p>"
				+ html(shop.bulletin) + "</p><p>" + html(shop.description) + "</p><footer>" + html(template.name)
				+ "</footer></body></html>";
		try {
			return raw("text/html;charset=UTF-8", html.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text escaped for an HTML page. */
	static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
