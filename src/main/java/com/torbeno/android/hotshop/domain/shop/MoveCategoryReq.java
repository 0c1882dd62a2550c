package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.moveAfterCategory and moveBeforeCategory: the category that moves one place.
 */
public class MoveCategoryReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}
}
