package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseRequest;

/**
 * Request of SHOPAPI.moveAfterCategory and moveBeforeCategory; no caller sets a field.
 */
public class MoveCategoryReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
}
