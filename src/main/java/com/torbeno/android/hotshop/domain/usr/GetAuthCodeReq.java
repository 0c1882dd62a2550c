package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of an SMS code for registering a mobile number.
 */
public class GetAuthCodeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
		add("mobile", mobile);
	}
}
