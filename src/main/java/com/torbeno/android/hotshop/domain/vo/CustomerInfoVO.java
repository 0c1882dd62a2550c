package com.torbeno.android.hotshop.domain.vo;

import java.math.BigDecimal;

/**
 * A row of the customer list: how many orders the customer placed and how much they spent.
 */
public class CustomerInfoVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private int					orderCount;
	private BigDecimal			sumConsumption;

	public int getOrderCount() {
		return orderCount;
	}

	public BigDecimal getSumConsumption() {
		return sumConsumption;
	}
}
