/*
 * Registration request parameters for mobile, password, SMS code and Baidu ids; each setter stores
 * its field and adds the value as a request parameter.
 */
package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * RegisterReq
 */
public class RegisterReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String mobile;
	private String pwd;
	private String authCode;
	private String baiduChannelId;
	private String baiduUserId;

	public String getMobile() {
		return this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
		add("mobile", mobile);
	}

	public String getPasswd() {
		return this.pwd;
	}

	public void setPasswd(String passwd) {
		this.pwd = passwd;
		// The password is sent under the key pwd, not passwd.
		add("pwd", passwd);
	}

	public String getAuthCode() {
		return this.authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
		// The auth code is sent under the key smsCode.
		add("smsCode", authCode);
	}

	public String getBaiduChannelId() {
		return this.baiduChannelId;
	}

	public void setBaiduChannelId(String baiduChannelId) {
		this.baiduChannelId = baiduChannelId;
		// Both Baidu ids use their field names as keys.
		add("baiduChannelId", baiduChannelId);
	}

	public String getBaiduUserId() {
		return this.baiduUserId;
	}

	public void setBaiduUserId(String baiduUserId) {
		this.baiduUserId = baiduUserId;
		add("baiduUserId", baiduUserId);
	}
}
