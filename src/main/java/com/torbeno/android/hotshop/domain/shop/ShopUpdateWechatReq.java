package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updateWechat: the new contact ID (wechat).
 */
public class ShopUpdateWechatReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String wechat;

	public void setWechat(String wechat) {
		this.wechat = wechat;
		add("wechat", wechat);
	}
}
