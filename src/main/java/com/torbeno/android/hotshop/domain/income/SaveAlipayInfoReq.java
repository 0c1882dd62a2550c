package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of INCOMEAPI.saveAlipayInfo; no caller sets a field.
 */
public class SaveAlipayInfoReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
