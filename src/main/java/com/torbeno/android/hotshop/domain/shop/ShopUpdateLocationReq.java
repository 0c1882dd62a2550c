package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updateShopLocation: the province's and city's zone ids and the area as text.
 */
public class ShopUpdateLocationReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String provinceId;

	private String cityId;

	private String location;

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
		add("provinceId", provinceId);
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
		add("cityId", cityId);
	}

	public void setLocation(String location) {
		this.location = location;
		add("location", location);
	}
}
