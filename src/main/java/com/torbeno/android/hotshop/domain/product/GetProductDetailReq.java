package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of one product's details, by its server id.
 */
public class GetProductDetailReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String productId;

	public void setProductId(String productId) {
		this.productId = productId;
		add("productId", productId);
	}
}
