/*
 * Maps one tag of one product through ORMLite. The row has a generated local key, the server tag
 * id and the tag text. setProduct sets the foreign column that ties the tag to its product row,
 * and that row is loaded with the tag through foreignAutoRefresh.
 */
package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.ProductTagColumn;

/**
 * A tag of one product, a child row of tbl_product.
 */
@DatabaseTable(tableName = ProductTagColumn.TABLE_NAME)
public class TagVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	@DatabaseField(columnName = ProductTagColumn._ID, generatedId = true)
	private int					tid;
	@DatabaseField(columnName = ProductTagColumn.ID)
	private String				id;
	@DatabaseField(columnName = ProductTagColumn.TAG)
	private String				tag;
	@DatabaseField(columnName = ProductTagColumn.PRODUCT_ID, foreign = true, foreignAutoRefresh = true)
	private ProductVO			product;

	public void setProduct(ProductVO product) {
		this.product = product;
	}
}
