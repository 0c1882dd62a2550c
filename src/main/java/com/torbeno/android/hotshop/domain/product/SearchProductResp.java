/*
 * Search answer holding a ProductVO list, plus its own success test.
 */
package com.torbeno.android.hotshop.domain.product;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.ProductVO;

import java.util.List;

/**
 * Answer of a search among my products.
 */
public class SearchProductResp extends BaseResponse<List<ProductVO>> {

	private static final long serialVersionUID = 1L;

	/**
	 * True only when errorCode equals 200; a 401, for example, gives false.
	 */
	public boolean isSuccess() {
		return errorCode == 200;
	}
}
