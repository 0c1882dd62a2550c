package com.torbeno.android.hotshop.domain.vo;

/**
 * The consignee of an order and his phone.
 */
public class OrderAddressVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				consignee;
	private String				phone;

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}
}
