package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of INCOMEAPI.setIncomeAccountType; no caller sets a field.
 */
public class SetAccountTypeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
