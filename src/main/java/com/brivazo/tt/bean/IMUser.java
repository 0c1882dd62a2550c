package com.brivazo.tt.bean;

/**
 * The user logged in to the IM server.
 */
public class IMUser {
	private final String	mUserId;

	public IMUser(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}
}
