package com.torbeno.android.hotshop.domain.home;

import com.torbeno.android.hotshop.domain.BaseResponse;
import com.torbeno.android.hotshop.domain.vo.HProductVO;

import java.util.List;

/**
 * Answer of one page of the Sales tab products.
 */
public class GetHomeProductsResp extends BaseResponse<List<HProductVO>> {

	private static final long serialVersionUID = 1L;
}
