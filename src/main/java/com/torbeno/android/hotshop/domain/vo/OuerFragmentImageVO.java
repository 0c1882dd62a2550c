package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.FragmentImageColumn;

/**
 * An image of a description section: the local file and, once uploaded, its server id and url.
 */
@DatabaseTable(tableName = FragmentImageColumn.TABLE_NAME)
public class OuerFragmentImageVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	@DatabaseField(columnName = FragmentImageColumn._ID, generatedId = true)
	private int					tid;
	@DatabaseField(columnName = FragmentImageColumn.PATH)
	private String				path;
	@DatabaseField(columnName = FragmentImageColumn.SIZE)
	private long				size;
	@DatabaseField(columnName = FragmentImageColumn.IMAGE_URL)
	private String				imgUrl;
	@DatabaseField(columnName = FragmentImageColumn.IMAGE_ID)
	private String				imgId;
}
