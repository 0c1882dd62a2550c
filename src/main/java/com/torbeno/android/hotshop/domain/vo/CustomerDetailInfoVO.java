/*
 * Carries one customer's contact and delivery details. There are no setters or constructor
 * arguments, so the fields change only by direct field filling, and any value never filled stays
 * null.
 */
package com.torbeno.android.hotshop.domain.vo;

/**
 * One customer's details: name, phone, WeChat, delivery address and remark.
 */
public class CustomerDetailInfoVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				buyerName;
	private String				buyerPhone;
	private String				wechat;
	private String				deliveryAddr;
	private String				remark;

	public String getBuyerName() {
		return buyerName;
	}

	public String getBuyerPhone() {
		return buyerPhone;
	}

	public String getWechat() {
		return wechat;
	}

	public String getDeliveryAddr() {
		return deliveryAddr;
	}

	public String getRemark() {
		return remark;
	}
}
