package com.torbeno.android.hotshop.domain.activity;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request to delete the shop's own promotion, by its id.
 */
public class DeleteActivityReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String id;

	public void setId(String id) {
		this.id = id;
		add("id", id);
	}
}
