package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseResponse;

/**
 * Answer of changing the password: true when changed.
 */
public class ChangePwdResp extends BaseResponse<Boolean> {

	private static final long serialVersionUID = 1L;
}
