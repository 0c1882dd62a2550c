/*
 * Carries the Alipay payout account; each setter keeps the value in its field and at once passes
 * it to add under the same key ("accountName", "account").
 */
package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of INCOMEAPI.saveAlipayInfo: the Alipay account and its holder's name.
 */
public class SaveAlipayInfoReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String accountName;
	private String account;

	public void setAccountName(String accountName) {
		this.accountName = accountName;
		add("accountName", accountName);
	}

	public void setAccount(String account) {
		this.account = account;
		add("account", account);
	}
}
