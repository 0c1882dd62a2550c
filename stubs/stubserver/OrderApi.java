package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's order paths (ORDERAPI) and shop data (GET /shop/data) of the logged-in
 * user's shop, and for the buyers' side (runs and tests only, no login): POST /buyer/order places an
 * order of a shop's products, POST /buyer/order/pay|refund|confirm|cancel moves it.
 */
final class OrderApi {

	private static final Comparator<Store.Order> NEWEST = new Comparator<Store.Order>() {
		public int compare(Store.Order a, Store.Order b) {
			return a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt) : Long.compare(b.seq, a.seq);
		}
	};

	/** An order that seed.json places in a shop, then moves (pay, refund, confirm, cancel, dispatch, close). */
	static final class SeedOrder {
		String shopId;
		String items;
		String consignee;
		String phone;
		String address;
		String expressCompany;
		String expressNo;
		String wechat;
		String remark;
		List<String> moves = new ArrayList<String>();
	}

	/** The answer to the path, or null when it is not an order, buyer or shop data path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		Store store = call.store;
		if (api.equals("POST /buyer/order")) {
			return ok(place(store, shop(call), call.need("items"), call.need("consignee"), call.need("phone"),
					call.need("address"), call.param("wechat"), call.param("remark")));
		}
		if (api.startsWith("POST /buyer/order/")) {
			return ok(move(order(store, call.need("id")), api.substring("POST /buyer/order/".length())));
		}
		if (!api.equals("GET /shop/data") && !api.contains(" /order/")) {
			return null;
		}
		Store.Shop shop = call.user().shop;
		List<Store.Order> found = new ArrayList<Store.Order>();
		switch (api) {
		case "GET /shop/data":
			return ok(shopData(store, shop));
		case "GET /order/list":
		case "GET /order/search":
			String status = call.need("status");
			String key = api.endsWith("search") ? call.need("key") : null;
			for (Store.Order o : store.orders(shop)) {
				if ((status.equals(o.status) || "CLOSED".equals(status) && "CANCELLED".equals(o.status))
						&& (key == null || o.sn.contains(key) || o.orderAddress.consignee.contains(key)
								|| o.orderAddress.phone.contains(key))) {
					found.add(o);
				}
			}
			if (key == null) {
				return ok(ProductApi.page(call, found, NEWEST));
			}
			Collections.sort(found, NEWEST);
			return ok(found);
		case "GET /order/detail":
			Store.Order order = store.order(call.need("orderId"));
			if (order == null || !shop.id.equals(order.shopId)) {
				throw refuse(404, "订单不存在: " + call.need("orderId"));
			}
			return ok(order);
		case "POST /order/price/change":
			order = bySn(store, shop, call.need("sn"), "SUBMITTED");
			BigDecimal fee = money(call, "fee");
			if (money(call, "original").compareTo(order.totalFee) != 0) {
				throw refuse(400, "原价与订单金额不符");
			}
			if (fee.signum() <= 0) {
				throw refuse(400, "价格须大于0");
			}
			order.totalFee = fee.setScale(2, BigDecimal.ROUND_HALF_UP);
			return ok(order);
		case "POST /order/dispatch":
			order = bySn(store, shop, call.need("sn"), "PAID");
			dispatch(order, Boolean.parseBoolean(call.need("hasDispatcher")), call.param("number"), call.param("company"));
			return ok(order);
		case "POST /order/refund":
			order = bySn(store, shop, call.need("sn"), "PAID", "SHIPPED", "REFUNDING");
			refund(order, money(call, "fee"));
			return ok(order);
		default:
			return null;
		}
	}

	/** Places the orders of seed.json through the buyer's and the seller's moves. */
	static void seed(Store store, List<SeedOrder> orders) {
		if (orders == null) {
			return;
		}
		for (SeedOrder s : orders) {
			Store.Order order = place(store, store.shop(s.shopId), s.items, s.consignee, s.phone, s.address, s.wechat, s.remark);
			for (String action : s.moves) {
				if (action.equals("dispatch")) {
					dispatch(order, true, s.expressNo, s.expressCompany);
				} else if (action.equals("close")) {
					refund(order, order.totalFee);
				} else {
					move(order, action);
				}
			}
		}
	}

	/** A SUBMITTED order of items "productOrSkuId*amount,…" of the shop's products. */
	private static Store.Order place(Store store, Store.Shop shop, String items, String consignee, String phone,
			String address, String wechat, String remark) {
		Store.Order order = new Store.Order();
		order.totalFee = BigDecimal.ZERO.setScale(2);
		for (String entry : items.split(",")) {
			String[] idAmount = entry.trim().split("\\*");
			Store.Item item = new Store.Item();
			item.amount = idAmount.length > 1 ? Integer.parseInt(idAmount[1].trim()) : 1;
			for (Store.Product p : store.products(shop)) {
				if (p.id.equals(idAmount[0])) {
					item.price = BigDecimal.valueOf(p.price);
				}
				for (Store.Sku sku : p.skus) {
					if (sku.id.equals(idAmount[0])) {
						item.price = BigDecimal.valueOf(sku.price);
						item.skuStr = sku.spec;
					}
				}
				if (item.price != null && item.productId == null) {
					item.productId = p.id;
					item.productName = p.name;
					item.productImgUrl = p.imgUrl != null || p.imgs.isEmpty() ? p.imgUrl : p.imgs.get(0).imgUrl;
				}
			}
			if (item.price == null || item.amount <= 0) {
				throw refuse(400, "商品不存在或数量不正确: " + entry);
			}
			item.price = item.price.setScale(2, BigDecimal.ROUND_HALF_UP);
			order.totalFee = order.totalFee.add(item.price.multiply(BigDecimal.valueOf(item.amount)));
			order.items.add(item);
		}
		order.imgUrl = order.items.get(0).productImgUrl;
		order.status = "SUBMITTED";
		order.orderAddress = new Store.Address();
		order.orderAddress.consignee = consignee;
		order.orderAddress.phone = phone;
		order.addressDetails = address;
		order.wechat = wechat;
		order.remark = remark;
		order.createdAt = System.currentTimeMillis();
		store.addOrder(shop, order);
		ApiServer.LOG.info("order " + order.sn + " (" + order.id + ") of shop " + shop.id + ": " + items + ", " + order.totalFee);
		return order;
	}

	/** The buyer's move: pay, refund, confirm or cancel; any other move is refused. */
	private static Store.Order move(Store.Order order, String action) {
		String to = null;
		if (action.equals("pay") && is(order, "SUBMITTED")) {
			to = "PAID";
			order.paidAt = System.currentTimeMillis();
		} else if (action.equals("refund") && is(order, "PAID", "SHIPPED")) {
			to = "REFUNDING";
		} else if (action.equals("confirm") && is(order, "SHIPPED")) {
			to = "SUCCESS";
		} else if (action.equals("cancel") && is(order, "SUBMITTED")) {
			to = "CANCELLED";
		}
		if (to == null) {
			throw refuse(400, "订单" + order.sn + "为" + order.status + "，不能" + action);
		}
		order.status = to;
		return order;
	}

	private static void dispatch(Store.Order order, boolean hasDispatcher, String number, String company) {
		if (hasDispatcher && (number == null || company == null)) {
			throw refuse(400, "请填写快递公司和快递单号");
		}
		order.status = "SHIPPED";
		order.expressCompany = hasDispatcher ? company : null;
		order.expressNo = hasDispatcher ? number : null;
	}

	private static void refund(Store.Order order, BigDecimal fee) {
		if (fee.signum() <= 0 || fee.compareTo(order.totalFee) > 0) {
			throw refuse(400, "退款金额须大于0且不超过订单金额" + order.totalFee);
		}
		order.status = "CLOSED";
		order.refundFee = fee.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/** The counts the shop data screen shows: to dispatch, to be paid, today's and yesterday's. */
	private static Map<String, Object> shopData(Store store, Store.Shop shop) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("orderSubmitted", count(store, shop, "SUBMITTED"));
		data.put("orderShipped", count(store, shop, "PAID"));
		long now = System.currentTimeMillis();
		data.put("today", day(store, shop, Store.day(now)));
		data.put("yesterday", day(store, shop, Store.day(now - 24L * 3600 * 1000)));
		return data;
	}

	/** The day's orders (created), visitors and deal (the total of the orders paid that day). */
	private static Map<String, Object> day(Store store, Store.Shop shop, String day) {
		int orders = 0;
		BigDecimal deal = BigDecimal.ZERO.setScale(2);
		for (Store.Order o : store.orders(shop)) {
			if (day.equals(Store.day(o.createdAt))) {
				orders++;
			}
			if (o.paidAt != null && day.equals(Store.day(o.paidAt))) {
				deal = deal.add(o.totalFee);
			}
		}
		Map<String, Object> figures = new LinkedHashMap<String, Object>();
		figures.put("order", orders);
		figures.put("visitors", store.visits(shop, day));
		figures.put("deal", deal);
		return figures;
	}

	/** How many of the shop's orders are in the status (myshop's countOfOrderPaid: PAID). */
	static int count(Store store, Store.Shop shop, String status) {
		int count = 0;
		for (Store.Order o : store.orders(shop)) {
			if (status.equals(o.status)) {
				count++;
			}
		}
		return count;
	}

	private static boolean is(Store.Order order, String... statuses) {
		for (String status : statuses) {
			if (status.equals(order.status)) {
				return true;
			}
		}
		return false;
	}

	/** The shop of the param shopId; else the call is refused. */
	private static Store.Shop shop(ApiServer.Call call) {
		Store.Shop shop = call.store.shop(call.need("shopId"));
		if (shop == null) {
			throw refuse(400, "店铺不存在: " + call.need("shopId"));
		}
		return shop;
	}

	private static Store.Order order(Store store, String id) {
		Store.Order order = store.order(id);
		if (order == null) {
			throw refuse(400, "订单不存在: " + id);
		}
		return order;
	}

	/** The shop's order of the sn in one of the statuses; else the call is refused. */
	private static Store.Order bySn(Store store, Store.Shop shop, String sn, String... statuses) {
		for (Store.Order o : store.orders(shop)) {
			if (o.sn.equals(sn)) {
				if (!is(o, statuses)) {
					throw refuse(400, "订单" + sn + "为" + o.status + "，不能办理");
				}
				return o;
			}
		}
		throw refuse(400, "订单不存在: " + sn);
	}

	private static BigDecimal money(ApiServer.Call call, String key) {
		try {
			return new BigDecimal(call.need(key));
		} catch (NumberFormatException e) {
			throw refuse(400, "金额格式不正确: " + key);
		}
	}
}
