package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of ORDERAPI.getOrderDetailInfo; no caller sets a field.
 */
public class GetOrderDetailInfoReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
