package com.brivazo.tt.imlib;

import android.content.Context;
import android.content.Intent;

import com.brivazo.tt.bean.RecentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The recent sessions, latest first. Each change is announced with ACTION_ADD_RECENT_CONTACT_OR_GROUP.
 */
public class IMRecentSessionManager {
	private final Context			mContext;
	private final List<RecentInfo>	mRecentList	= new ArrayList<RecentInfo>();

	public IMRecentSessionManager(Context context) {
		mContext = context;
	}

	public synchronized int getTotalUnreadMsgCnt() {
		int count = 0;
		for (RecentInfo info : mRecentList) {
			count += info.getUnreadCount();
		}
		return count;
	}

	public synchronized List<RecentInfo> getRecentSessionList() {
		return new ArrayList<RecentInfo>(mRecentList);
	}

	/** Position of the first session with unread messages, -1 when none. */
	public synchronized int getFirstUnreadPosition() {
		for (int i = 0; i < mRecentList.size(); i++) {
			if (mRecentList.get(i).getUnreadCount() > 0) {
				return i;
			}
		}
		return -1;
	}

	/** Called when the chat screen of a session opens. */
	public synchronized void clearUnread(String entityId) {
		RecentInfo info = find(entityId);
		if (info != null && info.getUnreadCount() > 0) {
			info.setUnreadCount(0);
			IMActions.send(mContext, new Intent(IMActions.ACTION_ADD_RECENT_CONTACT_OR_GROUP));
		}
	}

	/**
	 * Moves the session to the top with its last message (time in seconds). name and avatar change only
	 * when given; unread adds one unread message.
	 */
	synchronized void update(String entityId, String name, String avatar, String lastContent, int time,
			boolean unread) {
		RecentInfo info = find(entityId);
		if (info == null) {
			info = new RecentInfo(entityId, IMSession.SESSION_TYPE_SINGLE);
		} else {
			mRecentList.remove(info);
		}
		if (name != null) {
			info.setName(name);
		}
		if (avatar != null) {
			info.setUserAvatar(avatar);
		}
		info.setLastContent(lastContent);
		info.setLastTimeString(timeString(time * 1000L));
		if (unread) {
			info.setUnreadCount(info.getUnreadCount() + 1);
		}
		mRecentList.add(0, info);
		IMActions.send(mContext, new Intent(IMActions.ACTION_ADD_RECENT_CONTACT_OR_GROUP));
	}

	synchronized void remove(String entityId) {
		mRecentList.remove(find(entityId));
	}

	synchronized void clear() {
		mRecentList.clear();
	}

	private RecentInfo find(String entityId) {
		for (RecentInfo info : mRecentList) {
			if (info.getEntityId().equals(entityId)) {
				return info;
			}
		}
		return null;
	}

	// "HH:mm" for today, "MM-dd" for an earlier day.
	private static String timeString(long millis) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		boolean today = day.format(new Date(millis)).equals(day.format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd").format(new Date(millis));
	}
}
