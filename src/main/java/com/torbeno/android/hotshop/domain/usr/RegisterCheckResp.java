package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseResponse;

/**
 * Answer of the mobile check: true when the number is already registered.
 */
public class RegisterCheckResp extends BaseResponse<Boolean> {

	private static final long serialVersionUID = 1L;
}
