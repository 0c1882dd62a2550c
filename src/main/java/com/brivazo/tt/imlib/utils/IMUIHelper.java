package com.brivazo.tt.imlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivazo.tt.TTManager;
import com.brivazo.tt.imlib.service.IMService;
import com.brivazo.tt.log.Logger;

/**
 * Opens the chat screen named by the configuration's chatActivityAction.
 */
public class IMUIHelper {
	/** String extra of the chat screen's intent: the peer's id. */
	public static final String	KEY_SESSION_ID		= "session_id";
	/** int extra of the chat screen's intent: the session type. */
	public static final String	KEY_SESSION_TYPE	= "session_type";

	/** Opens the chat of a session and marks its messages read. */
	public static void openSessionChatActivity(Logger logger, Context context, String sessionId,
			int sessionType, IMService imService) {
		logger.d("chat#openSessionChatActivity sessionId:%s, sessionType:%d", sessionId, sessionType);
		if (imService != null) {
			imService.getRecentSessionManager().clearUnread(sessionId);
		}
		Intent intent = chatIntent(context, sessionId, sessionType);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static Intent chatIntent(Context context, String sessionId, int sessionType) {
		Intent intent = new Intent();
		intent.setClassName(context, TTManager.getInstance().getConfiguration().getChatActivityAction());
		intent.putExtra(KEY_SESSION_ID, sessionId);
		intent.putExtra(KEY_SESSION_TYPE, sessionType);
		return intent;
	}
}
