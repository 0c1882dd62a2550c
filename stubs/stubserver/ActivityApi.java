package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;
import static stubserver.ShopSettingApi.number;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's promotion paths (/activity/...): the logged-in user's shop's own
 * promotions (PRIVATE) and its sign-ups to the platform's (PUBLIC, PUBLIC_FOREVER), with their
 * products and terms.
 */
final class ActivityApi {

	static final long DAY = 24L * 3600 * 1000;
	private static final String[] KINDS = { "全店折扣", "商品减价", "商品折扣" };

	/**
	 * A promotion: the platform's (shopId null) or a shop's own. days (seed only): apply start and end,
	 * start and end in days from the server's start; the *At fields in ms.
	 */
	static final class Promotion {
		String id;
		String shopId;
		String type;
		String title;
		String rules;
		int preferentialType;
		Double discount;
		int[] days;
		long applyStartAt;
		long applyEndAt;
		long startAt;
		long endAt;
		/** An own promotion's products. */
		List<Term> products = new ArrayList<Term>();
		/** A platform promotion's sign-ups by shop id. */
		Map<String, Signup> signups = new HashMap<String, Signup>();
	}

	/** A shop's sign-up: its reason, kind and products. */
	static final class Signup {
		String reason;
		int preferentialType;
		List<Term> products = new ArrayList<Term>();
	}

	/** A product in a promotion (ActivityProductVO): the cut in yuan or the discount. */
	static final class Term {
		String productId;
		String name;
		double price;
		double value;
	}

	private static final Comparator<Promotion> LATEST = new Comparator<Promotion>() {
		public int compare(Promotion a, Promotion b) {
			return Long.compare(b.startAt, a.startAt);
		}
	};

	/** The answer to the path, or null when it is not a promotion path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		if (!api.contains(" /activity/")) {
			return null;
		}
		Store.Shop shop = call.user().shop;
		List<Promotion> all = call.store.promotions;
		switch (api) {
		case "GET /activity/list":
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Promotion p : ProductApi.page(call, visible(all, shop), LATEST)) {
				list.add(vo(call, p, shop));
			}
			return ok(list);
		case "GET /activity/page":
			Promotion p = find(call, shop, false);
			String title = p.title != null ? p.title : KINDS[p.preferentialType - 1];
			String html = "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title
					+ "</h1><p>" + (p.rules == null ? "" : p.rules) + "</p><p>活动时间：" + Store.day(p.startAt) + " 至 "
					+ Store.day(p.endAt) + "</p></body></html>";
			return ApiServer.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		case "POST /activity/save":
			return ok(vo(call, save(call, shop), shop));
		case "POST /activity/delete":
			all.remove(find(call, shop, true));
			return ok(true);
		case "POST /activity/join":
			return ok(vo(call, join(call, shop), shop));
		case "POST /activity/unjoin":
			return ok(platform(call, shop).signups.remove(shop.id) != null);
		case "POST /activity/product/save":
		case "POST /activity/product/remove":
			p = find(call, shop, false);
			List<Term> terms = p.shopId != null ? p.products : p.signups.containsKey(shop.id) ? p.signups.get(shop.id).products : null;
			int kind = p.shopId != null ? p.preferentialType : terms == null ? 0 : p.signups.get(shop.id).preferentialType;
			if (terms == null || kind == 1) {
				throw refuse(400, "该活动不能设置商品");
			}
			term(call, shop, terms, kind, api.endsWith("save"));
			return ok(vo(call, p, shop));
		default:
			return null;
		}
	}

	/** The platform's promotions and the shop's own. */
	private static List<Promotion> visible(List<Promotion> all, Store.Shop shop) {
		List<Promotion> list = new ArrayList<Promotion>();
		for (Promotion p : all) {
			if (p.shopId == null || p.shopId.equals(shop.id)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The promotion of param id the shop sees (own: only its own); else 404. */
	private static Promotion find(ApiServer.Call call, Store.Shop shop, boolean own) {
		String id = call.need("id");
		for (Promotion p : visible(call.store.promotions, shop)) {
			if (p.id.equals(id) && (!own || p.shopId != null)) {
				return p;
			}
		}
		throw refuse(404, "活动不存在: " + id);
	}

	private static Promotion platform(ApiServer.Call call, Store.Shop shop) {
		Promotion p = find(call, shop, false);
		if (p.shopId != null) {
			throw refuse(404, "活动不存在: " + p.id);
		}
		return p;
	}

	/** ActivityVO: a signed-up platform promotion with the shop's kind and products, checkFlag 1. */
	private static Map<String, Object> vo(ApiServer.Call call, Promotion p, Store.Shop shop) {
		Signup signup = p.signups.get(shop.id);
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("id", p.id);
		vo.put("type", p.type);
		vo.put("title", p.title);
		vo.put("checkFlag", signup == null ? 0 : 1);
		vo.put("preferentialType", signup == null ? p.preferentialType : signup.preferentialType);
		vo.put("discount", p.discount);
		vo.put("products", signup == null ? p.products : signup.products);
		vo.put("url", call.base() + "/activity/page?id=" + p.id);
		vo.put("applyStartAt", p.applyStartAt);
		vo.put("applyEndAt", p.applyEndAt);
		vo.put("startAt", p.startAt);
		vo.put("endAt", p.endAt);
		return vo;
	}

	/** Creates (no id) or updates an own promotion. */
	private static Promotion save(ApiServer.Call call, Store.Shop shop) {
		int kind = (int) number(call.need("preferentialType"), "优惠方式不正确");
		if (kind < 1 || kind > 3) {
			throw refuse(400, "优惠方式不正确");
		}
		long start = date(call.param("startDate"));
		long end = date(call.param("endDate")) + DAY - 1;
		if (end < start) {
			throw refuse(400, "结束日期不能早于开始日期");
		}
		Double discount = null;
		if (kind == 1) {
			discount = number(call.need("discount"), "折扣须大于0且小于10");
			if (discount <= 0 || discount >= 10) {
				throw refuse(400, "折扣须大于0且小于10");
			}
		}
		Promotion p;
		if (call.param("id") == null) {
			p = new Promotion();
			p.id = call.store.newId();
			p.shopId = shop.id;
			p.type = "PRIVATE";
			call.store.promotions.add(p);
		} else {
			p = find(call, shop, true);
		}
		if (p.preferentialType != kind) {
			p.products.clear();
		}
		p.preferentialType = kind;
		p.discount = discount;
		p.startAt = start;
		p.endAt = end;
		return p;
	}

	/** yyyy-MM-dd at 0:00 in ms; absent or unreadable: 400. */
	private static long date(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			return format.parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			throw refuse(400, "日期格式不正确，须为yyyy-MM-dd");
		}
	}

	/** Signs the shop up: a PUBLIC one only inside its sign-up dates, once, with kind 2 or 3. */
	private static Promotion join(ApiServer.Call call, Store.Shop shop) {
		Promotion p = platform(call, shop);
		long now = System.currentTimeMillis();
		if ("PUBLIC".equals(p.type) && (now < p.applyStartAt || now > p.applyEndAt)) {
			throw refuse(400, "不在报名时间内");
		}
		if (p.signups.containsKey(shop.id)) {
			throw refuse(400, "已报名该活动");
		}
		Signup signup = new Signup();
		signup.preferentialType = (int) number(call.need("preferentialType"), "优惠方式不正确");
		if (signup.preferentialType != 2 && signup.preferentialType != 3) {
			throw refuse(400, "优惠方式不正确");
		}
		signup.reason = call.param("reason");
		p.signups.put(shop.id, signup);
		ApiServer.LOG.info("shop " + shop.id + " joined " + p.id + ": " + signup.reason);
		return p;
	}

	/** Sets (save) or removes the shop's product's term; a cut is in (0, price), a discount in (0, 10). */
	private static void term(ApiServer.Call call, Store.Shop shop, List<Term> terms, int kind, boolean save) {
		Store.Product product = call.store.product(shop, call.need("productId"));
		if (product == null) {
			throw refuse(404, "商品不存在: " + call.need("productId"));
		}
		Term term = null;
		for (Term t : terms) {
			if (t.productId.equals(product.id)) {
				term = t;
			}
		}
		if (!save) {
			terms.remove(term);
			return;
		}
		double value = number(call.need("value"), "优惠格式不正确");
		if (kind == 2 && (value <= 0 || value >= product.price)) {
			throw refuse(400, "减价须大于0且低于商品价格");
		}
		if (kind == 3 && (value <= 0 || value >= 10)) {
			throw refuse(400, "折扣须大于0且小于10");
		}
		if (term == null) {
			term = new Term();
			terms.add(term);
		}
		term.productId = product.id;
		term.name = product.name;
		term.price = product.price;
		term.value = value;
	}
}
