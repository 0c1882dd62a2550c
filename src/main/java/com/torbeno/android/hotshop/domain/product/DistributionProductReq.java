/*
 * Request parameters naming a category, product and shop; each setter stores its field and adds
 * the matching request key.
 */
package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * DistributionProductReq
 */
public class DistributionProductReq extends BaseRequest{
	private static final long serialVersionUID = 1L;
	private String cateId;
	private String productId;
	private String shopId;
	
	
	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
		// The key sent is lowercase cateid, unlike productId and shopId.
		add("cateid", cateId);
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
		add("productId", productId);
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
		add("shopId", shopId);
	}
	
	
}
