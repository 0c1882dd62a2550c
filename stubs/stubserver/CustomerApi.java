package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's customer paths (CUSTOMERAPI) of the logged-in user's shop. A customer is
 * a (consignee, phone) pair among the shop's paid orders (Store's orders, paidAt set).
 */
final class CustomerApi {

	/** A customer under CustomerInfoVO's and CustomerDetailInfoVO's field names. */
	static final class Customer {
		String buyerName;
		String buyerPhone;
		int orderCount;
		BigDecimal sumConsumption = BigDecimal.ZERO.setScale(2);
		long lastPaidAt;
		transient long lastSeq;
		String wechat;
		String remark;
		String deliveryAddr;
	}

	/** Latest payment first (the order's number in the shop parts payments of one millisecond). */
	private static final Comparator<Customer> LATEST = new Comparator<Customer>() {
		public int compare(Customer a, Customer b) {
			return a.lastPaidAt != b.lastPaidAt ? Long.compare(b.lastPaidAt, a.lastPaidAt) : Long.compare(b.lastSeq, a.lastSeq);
		}
	};

	/** The answer to the path, or null when it is not a customer path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		if (!api.startsWith("GET /customer/")) {
			return null;
		}
		Map<String, Customer> customers = customers(call.store, call.user().shop);
		List<Customer> found = new ArrayList<Customer>(customers.values());
		switch (api) {
		case "GET /customer/list":
			String[] sort = call.need("sort").split(",");
			final String field = sort[0];
			final int dir = sort.length > 1 && sort[1].equals("asc") ? 1 : -1;
			if (!Arrays.asList("last_paid_at", "order_count", "sum_consumption").contains(field)) {
				throw refuse(400, "不支持的排序: " + field);
			}
			Comparator<Customer> order = new Comparator<Customer>() {
				public int compare(Customer a, Customer b) {
					int c = field.equals("order_count") ? Integer.compare(a.orderCount, b.orderCount)
							: field.equals("sum_consumption") ? a.sumConsumption.compareTo(b.sumConsumption) : 0;
					return dir * (c != 0 ? c : LATEST.compare(b, a));
				}
			};
			if (call.param("page") == null && call.param("size") == null) {
				Collections.sort(found, order);
				return ok(found);
			}
			return ok(ProductApi.page(call, found, order));
		case "GET /customer/search":
			String key = call.need("key");
			found.clear();
			for (Customer c : customers.values()) {
				if (c.buyerName.contains(key) || c.buyerPhone.contains(key)) {
					found.add(c);
				}
			}
			Collections.sort(found, LATEST);
			return ok(found);
		case "GET /customer/detail":
			Customer customer = customers.get(call.param("name") + "\n" + call.param("phone"));
			if (customer == null) {
				throw refuse(404, "顾客不存在: " + call.param("name") + " " + call.param("phone"));
			}
			return ok(customer);
		default:
			return null;
		}
	}

	/** The shop's customers by "name\nphone", from its paid orders; wechat and remark: the latest placed non-blank. */
	private static Map<String, Customer> customers(Store store, Store.Shop shop) {
		Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
		for (Store.Order o : store.orders(shop)) {
			if (o.paidAt == null) {
				continue;
			}
			String key = o.orderAddress.consignee + "\n" + o.orderAddress.phone;
			Customer c = customers.get(key);
			if (c == null) {
				c = new Customer();
				c.buyerName = o.orderAddress.consignee;
				c.buyerPhone = o.orderAddress.phone;
				customers.put(key, c);
			}
			c.orderCount++;
			c.sumConsumption = c.sumConsumption.add(o.totalFee).subtract(o.refundFee == null ? BigDecimal.ZERO : o.refundFee)
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			if (o.paidAt >= c.lastPaidAt) {
				c.lastPaidAt = o.paidAt;
				c.lastSeq = o.seq;
				c.deliveryAddr = o.addressDetails;
			}
			c.wechat = o.wechat != null && o.wechat.trim().length() > 0 ? o.wechat : c.wechat;
			c.remark = o.remark != null && o.remark.trim().length() > 0 ? o.remark : c.remark;
		}
		return customers;
	}
}
