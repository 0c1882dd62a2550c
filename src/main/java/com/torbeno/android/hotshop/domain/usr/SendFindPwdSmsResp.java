package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseResponse;

/**
 * Answer of sending an SMS code; callers read only the error code and message.
 */
public class SendFindPwdSmsResp extends BaseResponse<Object> {

	private static final long serialVersionUID = 1L;
}
