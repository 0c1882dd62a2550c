package com.brivazo.tt.imlib;

import android.content.Intent;

import com.brivazo.tt.bean.MessageInfo;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.imlib.utils.IMUIHelper;
import com.brivazo.tt.ui.biz.IMServiceHelper;

/**
 * The session a chat screen shows: the peer's id and the session type, sent through the screen's
 * IMServiceHelper.
 */
public class IMSession {
	/** A chat with one user. */
	public static final int			SESSION_TYPE_SINGLE	= 1;

	private final IMServiceHelper	mHelper;
	private String					mSessionId;
	private int						mSessionType		= SESSION_TYPE_SINGLE;

	public IMSession(IMServiceHelper helper) {
		mHelper = helper;
	}

	/** Takes the session from the intent that IMUIHelper.openSessionChatActivity started. */
	public void init(Intent intent) {
		mSessionId = intent.getStringExtra(IMUIHelper.KEY_SESSION_ID);
		mSessionType = intent.getIntExtra(IMUIHelper.KEY_SESSION_TYPE, SESSION_TYPE_SINGLE);
	}

	public String getSessionId() {
		return mSessionId;
	}

	public int getSessionType() {
		return mSessionType;
	}

	/** Sends a text (or card) message; without a connected service it is marked failed. */
	public void sendText(int sessionType, MessageInfo msg) {
		IMService service = mHelper.getIMService();
		if (service == null) {
			msg.setMsgLoadState(3);
			return;
		}
		service.getMessageManager().sendText(msg);
	}
}
