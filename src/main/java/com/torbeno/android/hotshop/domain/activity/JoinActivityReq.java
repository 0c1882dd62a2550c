package com.torbeno.android.hotshop.domain.activity;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request to sign up to a platform promotion with a reason and the shop's kind of discount.
 */
public class JoinActivityReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;
	private String reason;
	private String preferentialType;

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}

	public void setReason(String reason) {
		this.reason = reason;
		add("reason", reason);
	}

	public void setPreferentialType(String preferentialType) {
		this.preferentialType = preferentialType;
		add("preferentialType", preferentialType);
	}
}
