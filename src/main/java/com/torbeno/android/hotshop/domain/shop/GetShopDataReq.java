package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of my shop's statistics; it has no fields.
 */
public class GetShopDataReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
