package com.torbeno.android.hotshop.domain.income;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of one page of the income history; only page and size are set.
 */
public class GetTotalIncomeListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
