package stubserver;

import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.refuse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the backend's Sales tab paths (HOME_API: the sorts and the supplier shops' products;
 * a supplier shop's categories) and for distributing a supplier's product into the user's shop.
 */
final class SalesApi {

	/** The answer to the path, or null when it is not a Sales path. */
	static ApiServer.Reply handle(String api, ApiServer.Call call) {
		Store store = call.store;
		switch (api) {
		case "GET /home/activity":
			return ok(Collections.singletonMap("sortTypes", store.sortTypes));
		case "GET /home/products":
			String categoryId = call.param("categoryId");
			List<Store.Product> found = new ArrayList<Store.Product>();
			for (Store.Product p : store.supplierProducts()) {
				if (categoryId == null || "0".equals(categoryId)
						|| p.category != null && String.valueOf(p.category.id).equals(categoryId)) {
					found.add(p);
				}
			}
			return ok(ProductApi.page(call, found, order(call.param("sort"))));
		case "GET /sales/shop/categories":
			Store.Shop shop = store.shop(call.need("shopId"));
			if (shop == null) {
				throw refuse(404, "店铺不存在");
			}
			return ok(CategoryApi.vos(store, shop));
		case "POST /product/distribution/add":
			return ok(distribute(call));
		default:
			return null;
		}
	}

	/** By the sort key: sales, commission (price × rate) descending, price ascending; else stored order. */
	private static Comparator<Store.Product> order(final String sort) {
		return new Comparator<Store.Product>() {
			public int compare(Store.Product a, Store.Product b) {
				if ("sales".equals(sort)) {
					return Integer.compare(b.sales == null ? 0 : b.sales, a.sales == null ? 0 : a.sales);
				} else if ("commission".equals(sort)) {
					return Double.compare(b.price * b.commissionRate, a.price * a.commissionRate);
				} else if ("price".equals(sort)) {
					return Double.compare(a.price, b.price);
				}
				return 0;
			}
		};
	}

	/** Puts an on-sale copy of the supplier's product (productId) into the user's shop (shopId), category cateid. */
	private static Store.Product distribute(ApiServer.Call call) {
		Store.Shop shop = call.user().shop;
		if (!shop.id.equals(call.need("shopId"))) {
			throw refuse(403, "只能上架到自己的店铺");
		}
		String cateId = call.need("cateid");
		Store.CategoryRef category = null;
		for (Store.Category c : shop.categories) {
			if (c.id.equals(cateId)) {
				category = new Store.CategoryRef();
				category.id = Long.parseLong(c.id);
				category.name = c.name;
			}
		}
		if (category == null) {
			throw refuse(400, "分类不存在: " + cateId);
		}
		String productId = call.need("productId");
		Store.Product source = null;
		for (Store.Product p : call.store.supplierProducts()) {
			if (p.id.equals(productId)) {
				source = p;
			}
		}
		if (source == null) {
			throw refuse(404, "商品不存在: " + productId);
		}
		for (Store.Product p : call.store.products(shop)) {
			if (productId.equals(p.sourceProductId)) {
				throw refuse(400, "该商品已上架到你的店铺: " + source.name);
			}
		}
		Store.Product copy = new Store.Product();
		copy.id = call.store.newId();
		copy.shopId = shop.id;
		copy.name = source.name;
		copy.imgUrl = source.imgUrl;
		copy.description = source.description;
		copy.price = source.price;
		copy.amount = source.amount;
		copy.sales = 0;
		copy.commissionRate = source.commissionRate;
		copy.status = "ONSALE";
		copy.category = category;
		copy.distribution = true;
		copy.sourceShopId = source.shopId;
		copy.sourceProductId = source.id;
		copy.onsaleAt = copy.createdAt = copy.updatedAt = System.currentTimeMillis();
		call.store.addProduct(copy);
		ApiServer.LOG.info("distributed " + source.id + " into shop " + shop.id + " as " + copy.id);
		return copy;
	}
}
