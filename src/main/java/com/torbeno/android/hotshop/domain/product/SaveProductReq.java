package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of PRODUCTAPI.saveProduct: the product as JSON (ProductVO's fields, without the children's
 * back-references); with its server id it replaces that product.
 */
public class SaveProductReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String product;

	public void setProduct(String product) {
		this.product = product;
		add("product", product);
	}
}
