package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.ShopDecorationVO;

import java.util.List;

/**
 * Answer of SHOPAPI.getShopDecDefault and saveShopDec: the templates of the shop's page.
 */
public class GetShopDecResp extends BaseResponse<List<ShopDecorationVO>> {

	private static final long serialVersionUID = 1L;
}
