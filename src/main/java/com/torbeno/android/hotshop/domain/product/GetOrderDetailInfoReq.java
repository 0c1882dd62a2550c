/*
 * Asks for one order by id; setOrderId stores the id and passes it to add under the key "orderId".
 */
package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of ORDERAPI.getOrderDetailInfo: the order's id.
 */
public class GetOrderDetailInfoReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
		add("orderId", orderId);
	}
}
