package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;

/**
 * Answer of the login: the user (401 when the password is wrong).
 */
public class LoginResp extends BaseResponse<UserInfoVO> {

	private static final long serialVersionUID = 1L;
}
