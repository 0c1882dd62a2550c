package com.torbeno.android.hotshop.http.bizInterface;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updatePostage: the ids of the shop's postage-free products, comma-joined.
 */
public class UpdatePostageReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String productIds;

	public void setProductIds(String productIds) {
		this.productIds = productIds;
		add("productIds", productIds);
	}
}
