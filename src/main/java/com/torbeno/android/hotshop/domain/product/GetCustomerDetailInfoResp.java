/*
 * Binds the customer detail answer to BaseResponse, typing its data as one CustomerDetailInfoVO;
 * it adds no members.
 */
package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.CustomerDetailInfoVO;

/**
 * Answer of one customer's details.
 */
public class GetCustomerDetailInfoResp extends BaseResponse<CustomerDetailInfoVO> {

	private static final long serialVersionUID = 1L;
}
