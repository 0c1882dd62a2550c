package com.torbeno.android.hotshop.domain.home;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of the product categories of a supplier shop.
 */
public class GetSalesShopCategoryReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String shopId;

	public void setShopId(String shopId) {
		this.shopId = shopId;
		add("shopId", shopId);
	}
}
