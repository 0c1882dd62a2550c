/*
 * Types the shared product-list answer as a BaseResponse whose data is a List of ProductVO, one
 * entry per product returned.
 */
package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.ProductVO;

import java.util.List;

/**
 * Answer of PRODUCTAPI.getProductList, getProductPlanList and getProductDelayList.
 */
public class GetProductListResp extends BaseResponse<List<ProductVO>> {

	private static final long serialVersionUID = 1L;
}
