package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of INCOMEAPI.setIncomeAccountType: the payout type, 1 bank card or 2 Alipay.
 */
public class SetAccountTypeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private int type;

	public void setType(int type) {
		this.type = type;
		add("type", String.valueOf(type));
	}
}
