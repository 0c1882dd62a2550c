package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updateBulletin; no caller sets a field.
 */
public class ShopUpdateBulletinReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
