/*
 * Maps one product image row through ORMLite. tid is the local key the database generates, path
 * and size describe the file on the device, and imgUrl and imgId describe the uploaded copy. The
 * product column links the image to its owning tbl_product row.
 */
package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.ProductImageColumn;

/**
 * A product image: the local file (path, size) and, once uploaded, its server id and url.
 */
@DatabaseTable(tableName = ProductImageColumn.TABLE_NAME)
public class ProductImageVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	@DatabaseField(columnName = ProductImageColumn._ID, generatedId = true)
	private int					tid;
	@DatabaseField(columnName = ProductImageColumn.PATH)
	private String				path;
	@DatabaseField(columnName = ProductImageColumn.SIZE)
	private long				size;
	@DatabaseField(columnName = ProductImageColumn.IMAGE_URL)
	private String				imgUrl;
	@DatabaseField(columnName = ProductImageColumn.IMAGE_ID)
	private String				imgId;
	/** Upload state of the file. */
	@DatabaseField(columnName = ProductImageColumn.STATUS)
	private int					status;
	/**
	 * Only the product's key is stored in this column. Because foreignAutoRefresh is set, loading
	 * an image also queries and fills its product. If setProduct is not called before saving, the
	 * link column is left empty.
	 */
	@DatabaseField(columnName = ProductImageColumn.PRODUCT_ID, foreign = true, foreignAutoRefresh = true)
	private ProductVO			product;

	public String getPath() {
		return path;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public void setProduct(ProductVO product) {
		this.product = product;
	}
}
