package com.brivazo.tt.biz;

import com.brivazo.tt.bean.MessageInfo;
import com.brivazo.tt.cache.biz.CacheHub;

/**
 * Builds the messages that the chat screen sends: text, and product and order cards wrapped in the
 * markers that MessageSplitHeler recognises on the receiving side.
 */
public class IMMessageHelper {
	private static final IMMessageHelper	sInstance	= new IMMessageHelper();

	public static IMMessageHelper getInstance() {
		return sInstance;
	}

	public MessageInfo obtainTextMessage(String sessionId, String content) {
		return obtain(sessionId, "", content, "", 7);
	}

	public MessageInfo obtainProductMessage(String sessionId, String content) {
		return obtain(sessionId, "&$#@product~^@[{:", content, ":}]&$product~@#@", 10);
	}

	public MessageInfo obtainOrderMessage(String sessionId, String content) {
		return obtain(sessionId, "&$#@order~^@[{:", content, ":}]&$order~@#@", 11);
	}

	// No message without a session or content.
	private MessageInfo obtain(String sessionId, String start, String content, String end,
			int displayType) {
		if (sessionId == null || content == null) {
			return null;
		}
		MessageInfo msg = new MessageInfo();
		msg.setMsgFromUserId(CacheHub.getInstance().getLoginUserId());
		msg.setIsSend(true);
		msg.setMsgCreateTime((int) (System.currentTimeMillis() / 1000));
		msg.setDisplayType(displayType);
		msg.setMsgType((byte) 1);
		msg.setMsgContent(start + content + end);
		msg.setTargetId(sessionId);
		msg.setMsgReadStatus(1);
		msg.setMsgLoadState(1);
		return msg;
	}
}
