package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of the zones under a zone id: "1" gives the provinces, a province id its cities.
 */
public class GetCityZoneReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}
}
