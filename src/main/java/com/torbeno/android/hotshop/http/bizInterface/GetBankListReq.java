package com.torbeno.android.hotshop.http.bizInterface;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request for the list of banks a payout card can belong to; it has no parameters.
 */
public class GetBankListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
