package com.torbeno.android.hotshop.domain.vo;

import java.math.BigDecimal;

/**
 * A row of the customer list: the buyer, how many orders they placed and how much they spent.
 */
public class CustomerInfoVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				buyerName;
	private String				buyerPhone;
	private int					orderCount;
	private BigDecimal			sumConsumption;

	public String getBuyerName() {
		return buyerName;
	}

	public String getBuyerPhone() {
		return buyerPhone;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public BigDecimal getSumConsumption() {
		return sumConsumption;
	}
}
