package com.brivazo.tt.imlib;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcast actions and extras of the IM library. They go to this application's package only.
 */
public final class IMActions {
	public static final String	ACTION_ADD_RECENT_CONTACT_OR_GROUP	= "com.brivazo.tt.imlib.action.add_recent_contact_or_group";
	public static final String	ACTION_SERVER_DISCONNECTED			= "com.brivazo.tt.imlib.action.server_disconnected";
	public static final String	ACTION_LOGIN_RESULT					= "com.brivazo.tt.imlib.action.login.result";
	public static final String	ACTION_DOING_LOGIN					= "com.brivazo.tt.imlib.action.doing_login";

	/** int extra of ACTION_LOGIN_RESULT: LOGIN_OK, LOGIN_ERROR_CONNECT or LOGIN_ERROR_REFUSED. */
	public static final String	EXTRA_LOGIN_ERROR_CODE				= "login_error_code";
	/** int extra of a refused login: the server's result. */
	public static final String	EXTRA_MSG_SERVER_ERROR_CODE			= "key_msg_server_error_code";

	public static final int		LOGIN_OK							= 0;
	/** No server answered, or the connection closed before the answer. */
	public static final int		LOGIN_ERROR_CONNECT					= 1;
	public static final int		LOGIN_ERROR_REFUSED					= 2;

	private IMActions() {
	}

	static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
