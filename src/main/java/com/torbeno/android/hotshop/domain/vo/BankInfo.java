package com.torbeno.android.hotshop.domain.vo;

/**
 * A bank that a payout card can be opened at.
 */
public class BankInfo extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				bankName;

	public String getBankName() {
		return bankName;
	}
}
