/*
 * Binds ProductChildDao to ProductImageVO, so a product's images are read and deleted by its pid
 * through the inherited queries.
 */
package com.torbeno.android.hotshop.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.domain.vo.ProductImageVO;

import java.sql.SQLException;

/**
 * Images of the stored products (tbl_product_image).
 */
public class ProductImageDao extends ProductChildDao<ProductImageVO> {

	public ProductImageDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ProductImageVO.class);
	}
}
