package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request to save the payout bank card. The setters only store; prepare() puts the set fields
 * on the request, so it runs once after the last setter (the id only when an existing card is
 * changed).
 */
public class SaveBankcardReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String accountName;
	private String accountNumber;
	private String openingBank;
	private String idCard;
	private String id;
	private String smsCode;

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setOpeningBank(String openingBank) {
		this.openingBank = openingBank;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	/**
	 * Unset (null) fields are left out.
	 */
	public void prepare() {
		add("accountName", accountName);
		add("accountNumber", accountNumber);
		add("openingBank", openingBank);
		add("idCard", idCard);
		add("id", id);
		add("smsCode", smsCode);
	}
}
