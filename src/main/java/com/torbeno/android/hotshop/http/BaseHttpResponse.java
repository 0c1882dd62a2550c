package com.torbeno.android.hotshop.http;

import com.torbeno.android.hotshop.domain.BaseResponse;

/**
 * The answer that HttpLoader hands to its listener: errorCode, moreInfo and data, as BaseResponse.
 */
public class BaseHttpResponse<T> extends BaseResponse<T> {

	private static final long serialVersionUID = 1L;
}
