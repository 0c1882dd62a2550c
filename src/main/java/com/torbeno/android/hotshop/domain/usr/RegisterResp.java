package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;

/**
 * Answer of registering or resetting the password: the user, now logged in.
 */
public class RegisterResp extends BaseResponse<UserInfoVO> {

	private static final long serialVersionUID = 1L;
}
