/*
 * Stores and reads user account rows through an ORMLite Dao keyed by string id, obtained once in
 * the constructor from DataBaseHelper. Whole-row saves go through createOrUpdate. The add* methods
 * instead issue UPDATE statements that touch only selected columns of the row whose _id equals
 * uid. Every SQLException is caught and printed, so failures reach callers only as a printed stack
 * trace, never as a checked exception.
 */
package com.torbeno.android.hotshop.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.torbeno.android.hotshop.db.DataBaseHelper;
import com.torbeno.android.hotshop.domain.vo.UserInfoVO;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * UserDao
 */
public class UserDao {

	private DataBaseHelper mHelper = null;
	private Dao<UserInfoVO, String> mDao;

	public UserDao(Context context) {

		// OpenHelperManager returns the single cached helper instance for this helper class.
		mHelper = OpenHelperManager.getHelper(context, DataBaseHelper.class);
		try {
			mDao = mHelper.getDao(UserInfoVO.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加用户
	 * @param user
	 */
	public void addUser(UserInfoVO user) {

		if (user != null) {

			try {
				// createOrUpdate inserts when no row has this id, and otherwise overwrites all
				// mapped columns of the existing row.
				mDao.createOrUpdate(user);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据ID获得用户
	 * @param uid
	 */
	public UserInfoVO getUser(String uid) {

		UserInfoVO user = null;
		// A uid that StringUtils.isBlank rejects returns null without a query; null is also
		// returned when no row matches or the query fails.
		if (!StringUtils.isBlank(uid)) {
			try {
				user = mDao.queryForId(uid);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * 获取所有用户
	 */
	public List<UserInfoVO> getUsers() {
		List<UserInfoVO> datas = null;

		try {
			datas = mDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// null here means the query failed; an empty table gives an empty list.
		return datas;
	}

	/**
	 * 获取所有用户id
	 */
	public List<String> getUserIds() {
		List<String> idList = new ArrayList<String>(5);
		List<UserInfoVO> datas = null;

		try {
			datas = mDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (UserInfoVO user : datas) {
			idList.add(user.getId());
		}

		return idList;
	}

	public void addBaiduId(String uid, String baiduUserId, String baiduChannelId) {

		if (!StringUtils.isBlank(uid)) {
			try {
				// Only the two named columns change; if no row has _id equal to uid, nothing is
				// updated and no row is inserted.
				UpdateBuilder<UserInfoVO, String> builder = mDao.updateBuilder();
				builder.updateColumnValue(UserInfoVO.BAIDU_USERID, baiduUserId);
				builder.updateColumnValue(UserInfoVO.BAIDU_CHANNELID, baiduChannelId);
				builder.where().eq(UserInfoVO._ID, uid);
				builder.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void addUserTag(String uid, String userTag) {

		// A null tag skips the update, but an empty string is written as is.
		if (!StringUtils.isBlank(uid) && userTag != null) {
			try {
				UpdateBuilder<UserInfoVO, String> builder = mDao.updateBuilder();
				builder.updateColumnValue(UserInfoVO.USERTAG, userTag);
				builder.where().eq(UserInfoVO._ID, uid);
				builder.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void addAddr(String uid, String province, String city, String addr, String longitude, String latitude) {

		if (!StringUtils.isBlank(uid)) {
			try {
				// All five location columns are set in one UPDATE on the matching row.
				UpdateBuilder<UserInfoVO, String> builder = mDao.updateBuilder();
				builder.updateColumnValue(UserInfoVO.PROVINCE, province);
				builder.updateColumnValue(UserInfoVO.CITY, city);
				builder.updateColumnValue(UserInfoVO.ADDR, addr);
				builder.updateColumnValue(UserInfoVO.LONGITUDE, longitude);
				builder.updateColumnValue(UserInfoVO.LATITUDE, latitude);
				builder.where().eq(UserInfoVO._ID, uid);
				builder.update();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
