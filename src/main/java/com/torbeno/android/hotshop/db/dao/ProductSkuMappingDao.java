/*
 * Binds ProductChildDao to ProductSkuMappingVO, whose rows must carry the product_id column that
 * the inherited pid lookup and delete filter on.
 */
package com.torbeno.android.hotshop.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.domain.vo.ProductSkuMappingVO;

import java.sql.SQLException;

/**
 * SKU spec mappings of the stored products (tbl_product_sku_mapping).
 */
public class ProductSkuMappingDao extends ProductChildDao<ProductSkuMappingVO> {

	public ProductSkuMappingDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ProductSkuMappingVO.class);
	}
}
