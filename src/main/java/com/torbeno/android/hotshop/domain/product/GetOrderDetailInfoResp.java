package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.OrderVO;

/**
 * Answer of an order's detail, and of a price change, dispatch or refund (the updated order).
 */
public class GetOrderDetailInfoResp extends BaseResponse<OrderVO> {

	private static final long serialVersionUID = 1L;
}
