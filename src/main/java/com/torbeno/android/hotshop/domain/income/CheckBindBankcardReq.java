package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of INCOMEAPI.checkBindBankcard; no caller sets a field.
 */
public class CheckBindBankcardReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
