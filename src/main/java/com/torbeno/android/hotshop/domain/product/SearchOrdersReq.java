package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of an order search by a key, within an order status.
 */
public class SearchOrdersReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String status;
	private String key;

	public void setStatus(String status) {
		this.status = status;
		add("status", status);
	}

	public void setKey(String key) {
		this.key = key;
		add("key", key);
	}
}
