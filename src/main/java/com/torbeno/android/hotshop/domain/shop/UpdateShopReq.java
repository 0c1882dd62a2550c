package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.updateShop; no caller sets a field.
 */
public class UpdateShopReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
