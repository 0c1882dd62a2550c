package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.removeCategory; no caller sets a field.
 */
public class RemoveCategoryReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
