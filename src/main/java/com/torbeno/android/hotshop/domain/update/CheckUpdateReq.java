package com.torbeno.android.hotshop.domain.update;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of the update check: the installed version code and the OS type ("ANDROID").
 */
public class CheckUpdateReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private int clientVersion;
	private String osType;

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
		add("clientVersion", String.valueOf(clientVersion));
	}

	public void setOsType(String osType) {
		this.osType = osType;
		add("osType", osType);
	}
}
