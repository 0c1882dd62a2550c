package com.torbeno.android.hotshop.domain.activity;

import com.torbeno.android.hotshop.domain.BaseResponse;

/**
 * Answer of leaving a promotion: true when done.
 */
public class UnJoinActivityResp extends BaseResponse<Boolean> {

	private static final long serialVersionUID = 1L;
}
