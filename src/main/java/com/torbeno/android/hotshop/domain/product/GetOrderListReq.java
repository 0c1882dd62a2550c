package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of one page of orders in a status (PAID, SHIPPED, SUBMITTED, SUCCESS, CLOSED, REFUNDING).
 */
public class GetOrderListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String status;

	public void setStatus(String status) {
		this.status = status;
		add("status", status);
	}
}
