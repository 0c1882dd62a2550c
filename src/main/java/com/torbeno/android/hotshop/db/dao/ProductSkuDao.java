/*
 * Binds ProductChildDao to ProductSkuVO with an Integer id; SKUs are found and deleted per product
 * by the inherited pid queries.
 */
package com.torbeno.android.hotshop.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.domain.vo.ProductSkuVO;

import java.sql.SQLException;

/**
 * SKUs of the stored products (tbl_product_sku).
 */
public class ProductSkuDao extends ProductChildDao<ProductSkuVO> {

	public ProductSkuDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ProductSkuVO.class);
	}
}
