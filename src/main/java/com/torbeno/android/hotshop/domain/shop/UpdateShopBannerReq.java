package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.changeShopSign: the picture that becomes the shop's banner.
 */
public class UpdateShopBannerReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String bannerUrl;

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
		add("bannerUrl", bannerUrl);
	}
}
