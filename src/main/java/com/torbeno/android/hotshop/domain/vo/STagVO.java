package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.db.ColumnHelper.TagColumn;

/**
 * A tag the shop has used (tbl_tags), not tied to one product.
 */
@DatabaseTable(tableName = TagColumn.TABLE_NAME)
public class STagVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	@DatabaseField(columnName = TagColumn._ID, generatedId = true)
	private int					tid;
	@DatabaseField(columnName = TagColumn.ID)
	private String				id;
	@DatabaseField(columnName = TagColumn.TAG)
	private String				tag;
}
