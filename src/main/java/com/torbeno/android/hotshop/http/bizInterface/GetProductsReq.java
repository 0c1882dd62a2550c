package com.torbeno.android.hotshop.http.bizInterface;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request for one page of the shop's products of a type (e.g. "postage": with their postage-free
 * flag), answered as a ProductListVO.
 */
public class GetProductsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String type;

	public void setType(String type) {
		this.type = type;
		add("type", type);
	}
}
