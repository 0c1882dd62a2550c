package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of PRODUCTAPI.outOfSale.
 */
public class OutOfSaleProductReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/** The products' server ids, comma-joined. */
	private String ids;

	public void setIds(String ids) {
		this.ids = ids;
		add("ids", ids);
	}
}
