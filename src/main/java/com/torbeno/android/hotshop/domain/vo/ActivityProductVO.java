package com.torbeno.android.hotshop.domain.vo;

/**
 * A product in a promotion: its id, name and price, and its term (value): the cut in yuan for
 * 商品减价, the discount (e.g. 8.0) for 商品折扣.
 */
public class ActivityProductVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				productId;
	private String				name;
	private double				price;
	private double				value;

	public String getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}
}
