/*
 * Response type whose BaseResponse payload is a list of CategoryVO entries; it adds no members of
 * its own.
 */
package com.torbeno.android.hotshop.domain.home;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;

import java.util.List;

/**
 * GetSalesShopCategoryResp
 */
public class GetSalesShopCategoryResp extends BaseResponse<List<CategoryVO>>{
	private static final long serialVersionUID = 1L;
	
	
	
}
