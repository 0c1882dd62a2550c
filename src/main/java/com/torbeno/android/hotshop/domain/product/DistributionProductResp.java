/*
 * Response type whose BaseResponse payload is a single ProductVO; it declares only a serial
 * version id.
 */
package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.ProductVO;

/**
 * DistributionProductResp
 */
public class DistributionProductResp extends BaseResponse<ProductVO>{
	private static final long serialVersionUID = 1L;
	
}
