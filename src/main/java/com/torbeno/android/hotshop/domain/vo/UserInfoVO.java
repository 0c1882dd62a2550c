/*
 * ORMLite entity for the local account table tbl_account, keyed by a string id that the app
 * supplies rather than one the database generates. Only annotated fields are columns, so name,
 * hasPwd and idCardNum exist only in memory and are lost on reload. The phone number is stored
 * under the column named username. The masked getters build display strings for the ID card
 * number, name and phone, and return an empty string when a value is blank or too short.
 */
package com.torbeno.android.hotshop.domain.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.hotshop.utils.StringUtils;

/**
 * UserInfoVO
 */
@DatabaseTable(tableName = "tbl_account")
public class UserInfoVO extends BaseVO {

	private static final long	serialVersionUID	= 1L;

	/**
	 * UserDao's createOrUpdate and its update builders all match rows on this column.
	 */
	@DatabaseField(columnName = _ID, id = true)
	private String				id;
	@DatabaseField(columnName = USER_NAME)
	private String				phone;			// 手机号
	private String				name;			// 姓名
	@DatabaseField(columnName = AVATAR)
	private String				avatar;			// 头像
	@DatabaseField(columnName = SHOPURL)
	private String				shopUrl;
	
	@DatabaseField(columnName = PASSWORD)
	private String passwd;
	/**
	 * Has no column, so it is false on any instance loaded from the table.
	 */
	private boolean hasPwd;

	/**
	 * UserDao.addBaiduId writes this column in place without loading the object first.
	 */
	@DatabaseField(columnName = BAIDU_USERID)
	private String baiduUserId;

	@DatabaseField(columnName = BAIDU_CHANNELID)
	private String baiduChannelId;
	
	@DatabaseField(columnName = USERTAG)
	private String userTag;
	
	@DatabaseField(columnName = PROVINCE)
	private String province;
	@DatabaseField(columnName = CITY)
	private String city;
	@DatabaseField(columnName = ADDR)
	private String  addr;
	@DatabaseField(columnName = LONGITUDE)
	private String  longitude;
	@DatabaseField(columnName = LATITUDE)
	private String  latitude;
	/**
	 * Has no column, so it stays null on instances loaded from the table.
	 */
	private String				idCardNum;		// 身份证号
	
	

	/**
	 * ORMLite uses this constructor to create instances when reading rows.
	 */
	public UserInfoVO() {

	}

	public UserInfoVO(String id, String name, String avatar, String shopUrl,
			String passwd, boolean hasPwd, String baiduUserId,
			String baiduChannelId, String userTag, String province,
			String city, String addr, String longitude, String latitude) {
		this.id = id;
		this.phone = name;
		this.avatar = avatar;
		this.shopUrl = shopUrl;
		this.passwd = passwd;
		this.hasPwd = hasPwd;
		this.baiduUserId = baiduUserId;
		this.baiduChannelId = baiduChannelId;
		this.userTag = userTag;
		this.province = province;
		this.city = city;
		this.addr = addr;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getIdCardNum() {
		return idCardNum;
	}
	
	/**
	 * Keeps the first six and last four characters around four asterisks: "ABCDEFGHIJKLMNOPQR"
	 * gives "ABCDEF****OPQR". With fewer than six characters the substring throws, and "" is
	 * returned.
	 */
	public String getIdCardNumForShow() {
		String temp = getIdCardNum();
		if(StringUtils.isBlank(temp)) {
			return "";
		}
		try {
			int len = temp.length();
			String start = temp.substring(0, 6);
			String end = temp.substring(len - 4);
			String center = "****";
			return start + center + end;
		} catch (Exception e) {
			return "";
		}
	}

	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Keeps the first character and adds one asterisk for each remaining one: "Alice" gives
	 * "A****". A single-character name gives "" because len - 1 is 0.
	 */
	public String getNameForShow() {
		if(StringUtils.isBlank(name)) {
			return "";
		}
		try {
			int len = name.length();
			if(len - 1 > 0) {
				StringBuffer showName = new StringBuffer();
				showName.append(name.charAt(0));
				for(int i = 0; i < len - 1; i++) {
					showName.append("*");
				}
				return showName.toString();
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getShopUrl() {
		return this.shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public boolean isHasPwd() {
		return hasPwd;
	}

	public void setHasPwd(boolean hasPwd) {
		this.hasPwd = hasPwd;
	}

	public String getBaiduUserId() {
		return baiduUserId;
	}

	public void setBaiduUserId(String baiduUserId) {
		this.baiduUserId = baiduUserId;
	}

	public String getBaiduChannelId() {
		return baiduChannelId;
	}

	public void setBaiduChannelId(String baiduChannelId) {
		this.baiduChannelId = baiduChannelId;
	}

	public String getUserTag() {
		return userTag;
	}

	public void setUserTag(String userTag) {
		this.userTag = userTag;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * 自定义手机号展示样式: 前3位 + **** + 后4位
	 */
	public String getPhoneForShow() {
		// "12345678901" gives "123****8901"; with fewer than four characters a substring throws,
		// and "" is returned.
		if(StringUtils.isBlank(phone)) {
			return "";
		}
		try {
			return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4 , phone.length());
		} catch (Exception e) {
			return "";
		}
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * These constants name the table columns; UserDao's partial updates refer to the Baidu, tag
	 * and location columns through them.
	 */
	public static final String _ID = "_id";
	public static final String USER_NAME = "username";
	public static final String AVATAR = "_avatar";
	public static final String SHOPURL = "_shopUrl";
	public static final String PASSWORD = "userpwd";
	public static final String BAIDU_CHANNELID = "_baiduChannelId";
	public static final String BAIDU_USERID = "_baiduUserId";
	public static final String USERTAG = "_userTag";
	public static final String PROVINCE = "_province";
	public static final String CITY = "_city";
	public static final String ADDR = "_addr";
	public static final String LONGITUDE = "_longitude";
	public static final String LATITUDE = "_latitude";
}
