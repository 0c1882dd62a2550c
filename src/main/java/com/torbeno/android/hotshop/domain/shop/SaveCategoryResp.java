package com.torbeno.android.hotshop.domain.shop;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.CategoryVO;

/**
 * Answer of creating a category: the new category.
 */
public class SaveCategoryResp extends BaseResponse<CategoryVO> {

	private static final long serialVersionUID = 1L;
}
