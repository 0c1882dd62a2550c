package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseResponse;

/**
 * Answer of PRODUCTAPI.onSale, outOfSale and deleteProduct: data true when done.
 */
public class OperateProductResp extends BaseResponse<Boolean> {

	private static final long serialVersionUID = 1L;
}
