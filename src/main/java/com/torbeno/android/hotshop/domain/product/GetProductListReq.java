package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of PRODUCTAPI.getProductList.
 */
public class GetProductListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/** A ProductStatus name: ONSALE (the default) or INSTOCK. */
	private String status;

	public void setStatus(String status) {
		this.status = status;
		add("status", status);
	}
}
