package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of PRODUCTAPI.onSale; no caller sets a field.
 */
public class OnSaleProductReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
