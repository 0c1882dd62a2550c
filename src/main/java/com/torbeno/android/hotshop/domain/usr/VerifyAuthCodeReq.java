package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request to check the SMS code sent for registering a mobile number.
 */
public class VerifyAuthCodeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String authcode;

	public void setMobile(String mobile) {
		this.mobile = mobile;
		add("mobile", mobile);
	}

	/**
	 * Sent under "smsCode", the key RegisterReq uses for the same code.
	 */
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
		add("smsCode", authcode);
	}
}
