package com.torbeno.android.hotshop.domain.activity;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request to set (value: the cut in yuan or the discount) or remove a product of a promotion.
 */
public class ActivityProductReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;
	private String productId;
	private String value;

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}

	public void setProductId(String productId) {
		this.productId = productId;
		add("productId", productId);
	}

	public void setValue(String value) {
		this.value = value;
		add("value", value);
	}
}
