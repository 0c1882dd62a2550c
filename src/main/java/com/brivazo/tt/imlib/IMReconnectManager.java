package com.brivazo.tt.imlib;

/**
 * Logs in again after the connection was lost or the login failed.
 */
public class IMReconnectManager {

	/** One new login attempt with the last user, when not logged in and not logging in now. */
	public void reconnectByDisconnection() {
		IMLoginManager.instance().relogin();
	}
}
