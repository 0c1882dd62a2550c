package com.brivazo.tt;

import com.brivazo.tt.upload.IImUploadImageGenerate;

import java.util.List;

/**
 * Settings of the IM library, made once by the application with {@link Builder} and given to TTManager.init.
 */
public class TTConfiguration {
	// Product and order classes describe the card messages; kept for the chat screen.
	private Class<?>				mProductClass;
	private Class<?>				mOrderClass;
	private String					mChatActivityAction;
	private IImUploadImageGenerate	mImUploadImageGenerate;
	private List<String>			mNotificationWhiteClassList;
	private String					mLoginServerIP;
	private int						mLoginServerPort;

	/** Class name of the chat screen that IMUIHelper and message notifications open. */
	public String getChatActivityAction() {
		return mChatActivityAction;
	}

	public IImUploadImageGenerate getImUploadImageGenerate() {
		return mImUploadImageGenerate;
	}

	/** Activities in front of which no message notification is shown. */
	public List<String> getNotificationWhiteClassList() {
		return mNotificationWhiteClassList;
	}

	/** Host of the IM server; empty means this machine. */
	public String getLoginServerIP() {
		return mLoginServerIP == null ? "" : mLoginServerIP;
	}

	public int getLoginServerPort() {
		return mLoginServerPort;
	}

	public static class Builder {
		private final TTConfiguration	mConf	= new TTConfiguration();

		public Builder productClass(Class<?> productClass) {
			mConf.mProductClass = productClass;
			return this;
		}

		public Builder orderClass(Class<?> orderClass) {
			mConf.mOrderClass = orderClass;
			return this;
		}

		public Builder chatActivityAction(String chatActivityAction) {
			mConf.mChatActivityAction = chatActivityAction;
			return this;
		}

		public Builder imUploadImageGenerate(IImUploadImageGenerate generate) {
			mConf.mImUploadImageGenerate = generate;
			return this;
		}

		public Builder notificationWhiteClassList(List<String> classList) {
			mConf.mNotificationWhiteClassList = classList;
			return this;
		}

		public Builder loginServerIP(String ip) {
			mConf.mLoginServerIP = ip;
			return this;
		}

		public Builder loginServerPort(int port) {
			mConf.mLoginServerPort = port;
			return this;
		}

		public TTConfiguration build() {
			return mConf;
		}
	}
}
