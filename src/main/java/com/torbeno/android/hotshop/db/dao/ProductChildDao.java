package com.torbeno.android.hotshop.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.hotshop.db.ColumnHelper.ProductSKUColumn;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO of a table whose rows belong to a product through the foreign column "product_id" (its pid).
 */
public class ProductChildDao<T> extends BaseDao<T, Integer> {

	public ProductChildDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/**
	 * Deletes the rows of the product with this pid and returns how many went.
	 */
	public int deleteByProductId(int pid) throws SQLException {
		DeleteBuilder<T, Integer> builder = deleteBuilder();
		builder.where().eq(ProductSKUColumn.PRODUCT_ID, pid);
		return builder.delete();
	}

	/** The rows of the product with this pid. */
	public List<T> queryByProductId(int pid) throws SQLException {
		return queryForEq(ProductSKUColumn.PRODUCT_ID, pid);
	}
}
