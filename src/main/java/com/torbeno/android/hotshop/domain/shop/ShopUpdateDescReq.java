/*
 * Carries the shop's new description; setDescription keeps it in the field and passes the same
 * value to add under the key "description".
 */
package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updateDescription: the new description.
 */
public class ShopUpdateDescReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String description;

	public void setDescription(String description) {
		this.description = description;
		add("description", description);
	}
}
