/*
 * ORMLite entity for rows of tbl_message. Each row holds a type, a status, a title, a description,
 * image and detail URLs, an owning user id, an insert time and eight free-form string columns,
 * data0 to data7. Column names come from the string constants at the end of the class, so the
 * annotations and any query code share one spelling. The no-argument constructor lets ORMLite
 * build instances when it reads rows, and the full constructor fills every column in one call.
 */
package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.commons.aenum.EMessageStatus;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;

/**
 * MessageVO
 */
@DatabaseTable(tableName = "tbl_message")
public class MessageVO {
	
	/**
	 * generatedId makes the database assign this int when a row is created, and ORMLite writes the
	 * new value back into this field.
	 */
	@DatabaseField(columnName = _ID, generatedId = true)
	private int mId;
	
	/**
	 * ORMLite's default enum handling stores the constant name, so renaming an EMessageType or
	 * EMessageStatus constant leaves existing rows holding names that no longer match.
	 */
	@DatabaseField(columnName = TYPE)
	private EMessageType mType;
	
	@DatabaseField(columnName = INSERTTIME)
	private long mInsertTime;
	
	@DatabaseField(columnName = TITLE)
	private String mTitle;
	
	@DatabaseField(columnName = DESC)
	private String mDesc;
	
	@DatabaseField(columnName = STATUS)
	private EMessageStatus mStatus;
	
	@DatabaseField(columnName = IMAGE_URL)
	private String mImageUrl;
	
	@DatabaseField(columnName = DETAIL_URL)
	private String mDetailUrl;
	
	@DatabaseField(columnName = UID)
	private String mUserId;
	
	/**
	 * The data columns are public as well as reachable through getters and setters; this class
	 * treats all eight alike as nullable strings with no fixed meaning.
	 */
	@DatabaseField(columnName = DATA0)
	public String mData0;
	@DatabaseField(columnName = DATA1)
	public String mData1;
	@DatabaseField(columnName = DATA2)
	public String mData2;
	@DatabaseField(columnName = DATA3)
	public String mData3;
	@DatabaseField(columnName = DATA4)
	public String mData4;
	@DatabaseField(columnName = DATA5)
	public String mData5;
	@DatabaseField(columnName = DATA6)
	public String mData6;
	@DatabaseField(columnName = DATA7)
	public String mData7;
	
	public MessageVO(){
		
	}
	
	/**
	 * Assigns each argument to its field in declaration order; swapping two String arguments still
	 * compiles but stores them in the wrong columns, so argument order must match exactly.
	 */
	public MessageVO(int id, EMessageType type, long insertTime, String title,
			String desc, EMessageStatus status, String imageUrl,
			String detailUrl, String userId, String data0, String data1,
			String data2, String data3, String data4, String data5,
			String data6, String data7) {
		mId = id;
		mType = type;
		mInsertTime = insertTime;
		mTitle = title;
		mDesc = desc;
		mStatus = status;
		mImageUrl = imageUrl;
		mDetailUrl = detailUrl;
		mUserId = userId;
		mData0 = data0;
		mData1 = data1;
		mData2 = data2;
		mData3 = data3;
		mData4 = data4;
		mData5 = data5;
		mData6 = data6;
		mData7 = data7;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public EMessageType getType() {
		return mType;
	}

	public void setType(EMessageType type) {
		this.mType = type;
	}

	public long getInsertTime() {
		return mInsertTime;
	}

	public void setInsertTime(long insertTime) {
		this.mInsertTime = insertTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public EMessageStatus getStatus() {
		return mStatus;
	}

	public void setStatus(EMessageStatus status) {
		this.mStatus = status;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public String getDetailUrl() {
		return mDetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.mDetailUrl = detailUrl;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getData0() {
		return mData0;
	}

	public void setData0(String data0) {
		this.mData0 = data0;
	}

	public String getData1() {
		return mData1;
	}

	public void setData1(String data1) {
		this.mData1 = data1;
	}

	public String getData2() {
		return mData2;
	}

	public void setData2(String data2) {
		this.mData2 = data2;
	}

	public String getData3() {
		return mData3;
	}

	public void setData3(String data3) {
		this.mData3 = data3;
	}

	public String getData4() {
		return mData4;
	}

	public void setData4(String data4) {
		this.mData4 = data4;
	}

	public String getData5() {
		return mData5;
	}

	public void setData5(String data5) {
		this.mData5 = data5;
	}

	public String getData6() {
		return mData6;
	}

	public void setData6(String data6) {
		this.mData6 = data6;
	}

	public String getData7() {
		return mData7;
	}

	public void setData7(String data7) {
		this.mData7 = data7;
	}
	
	/**
	 * Changing any of these strings renames the column in the mapping, so tables already on a
	 * device would no longer match without a schema change.
	 */
	public static final String _ID = "_id";
	public static final String TYPE = "_type";
	public static final String INSERTTIME = "_insertTime";
	public static final String TITLE = "_title";
	public static final String DESC = "_desc";
	public static final String STATUS = "_status";
	public static final String IMAGE_URL = "_imageUrl";
	public static final String DETAIL_URL = "_detailUrl";
	public static final String UID = "_uid";
	public static final String DATA0 = "_data0";
	public static final String DATA1 = "_data1";
	public static final String DATA2 = "_data2";
	public static final String DATA3 = "_data3";
	public static final String DATA4 = "_data4";
	public static final String DATA5 = "_data5";
	public static final String DATA6 = "_data6";
	public static final String DATA7 = "_data7";
}
