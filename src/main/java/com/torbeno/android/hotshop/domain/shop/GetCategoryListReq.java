package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of my shop's product categories; it has no fields (the server knows the shop).
 */
public class GetCategoryListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
