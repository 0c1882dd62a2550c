package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.OrderVO;

import java.util.List;

/**
 * Answer of an order list or an order search.
 */
public class GetOrderListResp extends BaseResponse<List<OrderVO>> {

	private static final long serialVersionUID = 1L;
}
