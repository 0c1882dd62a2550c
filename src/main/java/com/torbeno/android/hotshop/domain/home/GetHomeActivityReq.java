package com.torbeno.android.hotshop.domain.home;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of the home activity data (the sort types of the Sales tab); it has no fields.
 */
public class GetHomeActivityReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
