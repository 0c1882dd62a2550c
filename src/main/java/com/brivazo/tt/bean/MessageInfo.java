/*
 * Plain holder for one chat message: IMMessageHelper builds outgoing ones, and IMMessageManager
 * fills received ones from a server packet and the message splitter. CacheHub files each message
 * under a session chosen by isSend: the target for a sent message, the sender for a received one.
 * Those three fields must therefore be set before the message is cached. The load state is updated
 * as a send or upload succeeds or fails.
 */
package com.brivazo.tt.bean;

/**
 * One chat message. displayType: 7 text, 9 image, 10 product card, 11 order card. msgLoadState: 0 waiting,
 * 1 sending or loading, 2 done, 3 failed. msgReadStatus: 0 unread, 1 read. msgCreateTime in seconds.
 */
public class MessageInfo {
	/**
	 * Set to 1 for outgoing messages. A received packet's int type is narrowed with byteValue, so
	 * only values from -128 to 127 survive unchanged.
	 */
	private byte	mMsgType;
	private int		mDisplayType;
	private String	mUrl;
	private String	mMsgContent;
	private int		mMsgLoadState;
	private int		mMsgReadStatus;
	private int		mMsgParentId;
	private String	mMsgFromUserId;
	private boolean	mIsSend;
	/**
	 * Seconds, not milliseconds. A received packet's long time is cut to an int with intValue.
	 */
	private int		mMsgCreateTime;
	private String	mSavePath;
	private String	mTargetId;

	/**
	 * Copies all twelve fields one by one, so a field added to this class must be added here too
	 * or copies will lose it.
	 */
	public void copyFromOtherMsgInfo(MessageInfo other) {
		mMsgType = other.mMsgType;
		mDisplayType = other.mDisplayType;
		mUrl = other.mUrl;
		mMsgContent = other.mMsgContent;
		mMsgLoadState = other.mMsgLoadState;
		mMsgReadStatus = other.mMsgReadStatus;
		mMsgParentId = other.mMsgParentId;
		mMsgFromUserId = other.mMsgFromUserId;
		mIsSend = other.mIsSend;
		mMsgCreateTime = other.mMsgCreateTime;
		mSavePath = other.mSavePath;
		mTargetId = other.mTargetId;
	}

	public byte getMsgType() {
		return mMsgType;
	}

	public void setMsgType(byte msgType) {
		mMsgType = msgType;
	}

	public int getDisplayType() {
		return mDisplayType;
	}

	public void setDisplayType(int displayType) {
		mDisplayType = displayType;
	}

	/** The image's URL (display type 9); null before its upload. */
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getMsgContent() {
		return mMsgContent;
	}

	public void setMsgContent(String msgContent) {
		mMsgContent = msgContent;
	}

	public void setMsgLoadState(int msgLoadState) {
		mMsgLoadState = msgLoadState;
	}

	public void setMsgReadStatus(int msgReadStatus) {
		mMsgReadStatus = msgReadStatus;
	}

	public void setMsgParentId(int msgParentId) {
		mMsgParentId = msgParentId;
	}

	public String getMsgFromUserId() {
		return mMsgFromUserId;
	}

	public void setMsgFromUserId(String msgFromUserId) {
		mMsgFromUserId = msgFromUserId;
	}

	public boolean isSend() {
		return mIsSend;
	}

	public void setIsSend(boolean isSend) {
		mIsSend = isSend;
	}

	public int getMsgCreateTime() {
		return mMsgCreateTime;
	}

	public void setMsgCreateTime(int msgCreateTime) {
		mMsgCreateTime = msgCreateTime;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public void setSavePath(String savePath) {
		mSavePath = savePath;
	}

	public String getTargetId() {
		return mTargetId;
	}

	public void setTargetId(String targetId) {
		mTargetId = targetId;
	}
}
