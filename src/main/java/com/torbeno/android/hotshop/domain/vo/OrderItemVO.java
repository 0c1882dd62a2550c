package com.torbeno.android.hotshop.domain.vo;

import java.math.BigDecimal;

/**
 * A line of an order: the product, its SKU text, unit price and amount.
 */
public class OrderItemVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				productName;
	private String				productImgUrl;
	private String				skuStr;
	private BigDecimal			price;
	private int					amount;

	public String getProductName() {
		return productName;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public String getSkuStr() {
		return skuStr;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public int getAmount() {
		return amount;
	}
}
