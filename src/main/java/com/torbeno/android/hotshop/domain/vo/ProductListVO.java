package com.torbeno.android.hotshop.domain.vo;

import java.util.List;

/**
 * A page of products, as HttpLoader.getProductList answers it.
 */
public class ProductListVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	private List<ProductVO>		list;

	public List<ProductVO> getList() {
		return list;
	}
}
