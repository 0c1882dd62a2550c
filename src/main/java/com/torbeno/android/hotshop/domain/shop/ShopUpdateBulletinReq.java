/*
 * Carries the shop's new bulletin text; setBulletin stores it and passes the same value to add
 * under the key "bulletin".
 */
package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updateBulletin: the new bulletin.
 */
public class ShopUpdateBulletinReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String bulletin;

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
		add("bulletin", bulletin);
	}
}
