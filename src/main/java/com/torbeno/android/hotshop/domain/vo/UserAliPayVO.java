/*
 * Holds the Alipay account name and account number used for payouts, read through two plain
 * getters.
 */
package com.torbeno.android.hotshop.domain.vo;

/**
 * The Alipay payout account.
 */
public class UserAliPayVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				accountName;
	private String				account;

	public String getAccountName() {
		return accountName;
	}

	public String getAccount() {
		return account;
	}
}
