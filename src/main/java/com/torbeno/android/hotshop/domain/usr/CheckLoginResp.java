package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;

/**
 * Answer of the session check at start: the logged-in user.
 */
public class CheckLoginResp extends BaseResponse<UserInfoVO> {

	private static final long serialVersionUID = 1L;
}
