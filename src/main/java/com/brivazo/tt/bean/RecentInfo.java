/*
 * One row of the recent-session list, which IMRecentSessionManager creates, moves to the top and
 * edits in place as messages pass. The id and session type are fixed at creation. The unread count
 * grows by one for each received packet that is not shown, and clearUnread resets it.
 */
package com.brivazo.tt.bean;

/**
 * One row of the recent-session list: the peer, the last message and the unread count.
 */
public class RecentInfo {
	private final String	mEntityId;
	private final int		mSessionType;
	private String			mName;
	private String			mUserAvatar;
	private String			mLastContent;
	private String			mLastTimeString;
	private int				mUnreadCount;

	public RecentInfo(String entityId, int sessionType) {
		mEntityId = entityId;
		mSessionType = sessionType;
		// Until a packet carries the peer's name, the row shows its id.
		mName = entityId;
	}

	public String getEntityId() {
		return mEntityId;
	}

	public int getSessionType() {
		return mSessionType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getUserAvatar() {
		return mUserAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		mUserAvatar = userAvatar;
	}

	public String getLastContent() {
		return mLastContent;
	}

	public void setLastContent(String lastContent) {
		mLastContent = lastContent;
	}

	public String getLastTimeString() {
		return mLastTimeString;
	}

	public void setLastTimeString(String lastTimeString) {
		mLastTimeString = lastTimeString;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		mUnreadCount = unreadCount;
	}

	@Override
	public String toString() {
		// For logs, for example "u2/u2 unread:3".
		return mEntityId + "/" + mName + " unread:" + mUnreadCount;
	}
}
