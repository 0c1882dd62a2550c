/*
 * Binds the shop statistics answer to BaseResponse with one ShopDataVO as its data; adds no
 * members.
 */
package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.ShopDataVO;

/**
 * Answer of my shop's statistics.
 */
public class GetShopDataResp extends BaseResponse<ShopDataVO> {

	private static final long serialVersionUID = 1L;
}
