package com.brivazo.tt.imlib;

import android.content.Context;
import android.content.Intent;

/**
 * The buyers this user chats with, which are the recent sessions.
 */
public class IMContactManager {
	private final Context					mContext;
	private final IMRecentSessionManager	mRecentSessionManager;

	public IMContactManager(Context context, IMRecentSessionManager recentSessionManager) {
		mContext = context;
		mRecentSessionManager = recentSessionManager;
	}

	/** The sessions and their unread counts are current once logged in. */
	public boolean conditionReqUnreadMsgsOK() {
		return IMLoginManager.instance().isLoginOK();
	}

	/** Announces the sessions, so that a screen asking for them fills its list. */
	public void fetchContacts() {
		IMActions.send(mContext, new Intent(IMActions.ACTION_ADD_RECENT_CONTACT_OR_GROUP));
	}

	public void removeFriend(String entityId) {
		mRecentSessionManager.remove(entityId);
	}
}
