package com.torbeno.android.hotshop.domain.activity;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of the promotion list; only the page and size of BaseRequest are set.
 */
public class GetActivityListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
