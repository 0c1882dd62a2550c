package com.torbeno.android.hotshop.domain.vo;

import java.io.Serializable;

/**
 * BaseVO: the base of the value objects, and the column names of the local tables
 * tbl_account and tbl_message.
 */
public class BaseVO implements Serializable {

	private static final long	serialVersionUID	= 1L;

	public static final String	_ID					= "_id";

	// tbl_account
	public static final String	USER_NAME			= "username";
	public static final String	AVATAR				= "_avatar";
	public static final String	SHOPURL				= "_shopUrl";
	public static final String	PASSWORD			= "userpwd";
	public static final String	BAIDU_USERID		= "_baiduUserId";
	public static final String	BAIDU_CHANNELID		= "_baiduChannelId";
	public static final String	USERTAG				= "_userTag";
	public static final String	PROVINCE			= "_province";
	public static final String	CITY				= "_city";
	public static final String	ADDR				= "_addr";
	public static final String	LONGITUDE			= "_longitude";
	public static final String	LATITUDE			= "_latitude";

	// tbl_message
	public static final String	TYPE				= "_type";
	public static final String	INSERTTIME			= "_insertTime";
	public static final String	TITLE				= "_title";
	public static final String	DESC				= "_desc";
	public static final String	STATUS				= "_status";
	public static final String	IMAGE_URL			= "_imageUrl";
	public static final String	DETAIL_URL			= "_detailUrl";
	public static final String	UID					= "_uid";
	public static final String	DATA0				= "_data0";
	public static final String	DATA1				= "_data1";
	public static final String	DATA2				= "_data2";
	public static final String	DATA3				= "_data3";
	public static final String	DATA4				= "_data4";
	public static final String	DATA5				= "_data5";
	public static final String	DATA6				= "_data6";
	public static final String	DATA7				= "_data7";
}
