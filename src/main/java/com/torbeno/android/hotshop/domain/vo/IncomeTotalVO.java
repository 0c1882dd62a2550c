package com.torbeno.android.hotshop.domain.vo;

import java.math.BigDecimal;

/**
 * A row of the income history: title, amount, memo and time (epoch ms).
 */
public class IncomeTotalVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				title;
	private BigDecimal			fee;
	private String				memo;
	private Long				date;

	public String getTitle() {
		return title;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public String getMemo() {
		return memo;
	}

	public Long getDate() {
		return date;
	}
}
