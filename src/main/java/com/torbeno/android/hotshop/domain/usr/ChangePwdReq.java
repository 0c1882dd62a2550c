package com.torbeno.android.hotshop.domain.usr;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request to change the password; both values are MD5 digests, and oldPwd is left out when the
 * account has none.
 */
public class ChangePwdReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String oldPwd;
	private String newPwd;

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
		add("oldPwd", oldPwd);
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
		add("newPwd", newPwd);
	}
}
