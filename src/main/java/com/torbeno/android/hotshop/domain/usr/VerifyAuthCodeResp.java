package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseResponse;

/**
 * Answer of checking a registration SMS code: true when it is right.
 */
public class VerifyAuthCodeResp extends BaseResponse<Boolean> {

	private static final long serialVersionUID = 1L;
}
