package com.torbeno.android.hotshop.domain.vo;

import com.torbeno.android.hotshop.utils.StringUtils;

/**
 * The payout bank card: holder name, card number, bank and the holder's ID card number.
 */
public class UserBankVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private String				id;
	private String				accountName;
	private String				accountNumber;
	private String				openingBank;
	private String				idCardNum;

	public String getId() {
		return id;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	/**
	 * Keeps the first and last 4 digits, so "6222021234567890" gives "6222****7890". Fewer than
	 * 8 characters gives "".
	 */
	public String getAccountNumberForShow() {
		if (StringUtils.isBlank(accountNumber) || accountNumber.length() < 8) {
			return "";
		}
		int len = accountNumber.length();
		return accountNumber.substring(0, 4) + "****" + accountNumber.substring(len - 4);
	}

	public String getOpeningBank() {
		return openingBank;
	}

	public String getIdCardNum() {
		return idCardNum;
	}
}
