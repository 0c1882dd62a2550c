/*
 * Carries the url of an already uploaded image; setImgUrl stores it and passes it to add under
 * "imgUrl".
 */
package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updateImg: the uploaded image's url.
 */
public class ShopUpdateImageReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String imgUrl;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
		add("imgUrl", imgUrl);
	}
}
