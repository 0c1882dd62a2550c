package com.brivazo.tt.cache.biz;

import com.brivazo.tt.bean.IMUser;
import com.brivazo.tt.bean.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the IM library: the logged-in user and the messages of each session (peer id).
 */
public class CacheHub {
	private static final CacheHub					sInstance	= new CacheHub();

	private IMUser									mLoginUser;
	private final Map<String, List<MessageInfo>>	mSessionMsgs	= new HashMap<String, List<MessageInfo>>();

	public static CacheHub getInstance() {
		return sInstance;
	}

	public void setLoginUser(IMUser loginUser) {
		mLoginUser = loginUser;
	}

	public String getLoginUserId() {
		return mLoginUser == null ? null : mLoginUser.getUserId();
	}

	/** A copy of the session's messages so far, oldest first. */
	public synchronized List<MessageInfo> getSessionMsgs(String sessionId) {
		List<MessageInfo> msgs = mSessionMsgs.get(sessionId);
		return msgs == null ? new ArrayList<MessageInfo>() : new ArrayList<MessageInfo>(msgs);
	}

	/** Adds a message to its session: the target for a sent message, the sender for a received one. */
	public synchronized void pushMsg(MessageInfo msg) {
		String sessionId = msg.isSend() ? msg.getTargetId() : msg.getMsgFromUserId();
		List<MessageInfo> msgs = mSessionMsgs.get(sessionId);
		if (msgs == null) {
			msgs = new ArrayList<MessageInfo>();
			mSessionMsgs.put(sessionId, msgs);
		}
		msgs.add(msg);
	}
}
