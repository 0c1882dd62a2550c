package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of the income overview; it has no fields.
 */
public class GetIncomeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
