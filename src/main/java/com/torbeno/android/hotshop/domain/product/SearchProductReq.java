package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of a search among my products by a key.
 */
public class SearchProductReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String key;

	public void setKey(String key) {
		this.key = key;
		add("key", key);
	}
}
