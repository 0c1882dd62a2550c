package com.torbeno.android.hotshop.http.bizInterface;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updatePostage. No present file fills it: its fields belong to the postage
 * screen that will build it.
 */
public class UpdatePostageReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
