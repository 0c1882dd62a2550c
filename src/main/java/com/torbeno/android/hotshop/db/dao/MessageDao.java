package com.torbeno.android.hotshop.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.torbeno.android.hotshop.commons.aenum.EMessageStatus;
import com.torbeno.android.hotshop.commons.aenum.EMessageType;
import com.torbeno.android.hotshop.db.DataBaseHelper;
import com.torbeno.android.hotshop.domain.vo.MessageVO;

import java.sql.SQLException;
import java.util.List;

/**
 * MessageDao: the pushed and local messages of each user (tbl_message).
 */
public class MessageDao {

	private DataBaseHelper mHelper = null;
	private Dao<MessageVO, Integer> mDao;

	public MessageDao(Context context) {
		mHelper = OpenHelperManager.getHelper(context, DataBaseHelper.class);
		try {
			mDao = mHelper.getDao(MessageVO.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a new row every time: the generated id is not written, so one MessageVO can be
	 * added again for another user.
	 */
	public void addMessage(MessageVO msg) {
		try {
			mDao.create(msg);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The user's messages of these types, newest first; null when the query fails.
	 */
	public List<MessageVO> getMessagesByType(String userId, EMessageType... types) {
		try {
			QueryBuilder<MessageVO, Integer> builder = mDao.queryBuilder();
			builder.orderBy(MessageVO.INSERTTIME, false);
			builder.where().eq(MessageVO.UID, userId).and().in(MessageVO.TYPE, (Object[]) types);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * How many of the user's messages of these types are unread; 0 when the query fails.
	 */
	public long getUnreadMessageCount(String userId, EMessageType... types) {
		try {
			QueryBuilder<MessageVO, Integer> builder = mDao.queryBuilder();
			builder.setCountOf(true);
			builder.where().eq(MessageVO.UID, userId).and().in(MessageVO.TYPE, (Object[]) types)
					.and().eq(MessageVO.STATUS, EMessageStatus.MESSAGE_STATUS_UNREAD);
			return mDao.countOf(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Marks all the user's messages of this type as read.
	 */
	public void setMsgsAsRead(String userId, EMessageType type) {
		try {
			UpdateBuilder<MessageVO, Integer> builder = mDao.updateBuilder();
			builder.updateColumnValue(MessageVO.STATUS, EMessageStatus.MESSAGE_STATUS_READ);
			builder.where().eq(MessageVO.UID, userId).and().eq(MessageVO.TYPE, type);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks one of the user's messages as read.
	 */
	public void setMsgAsRead(String userId, int messageId) {
		try {
			UpdateBuilder<MessageVO, Integer> builder = mDao.updateBuilder();
			builder.updateColumnValue(MessageVO.STATUS, EMessageStatus.MESSAGE_STATUS_READ);
			builder.where().eq(MessageVO._ID, messageId).and().eq(MessageVO.UID, userId);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
