/*
 * Splits a received message's raw bytes into display messages. decode stores the original
 * MessageInfo and bytes and runs split only for types 17, 1 or 3. split keeps a whole-content
 * product or order block as one piece and otherwise cuts the text at image delimiters. addMessage
 * copies the original message into a new MessageInfo for each piece, sets its display type from
 * the delimiters the piece has, and appends it to msgList. Nothing here clears msgList, so callers
 * read it through getMsgList after decode, and repeated decodes on one instance accumulate.
 */
package com.brivazo.tt.utils;

import com.brivazo.tt.bean.MessageInfo;
import com.brivazo.tt.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class MessageSplitHeler {
	private final Logger logger = Logger.getLogger(MessageSplitHeler.class);

	private MessageInfo originMsgInfo = null;
	/**
	 * Output of decode, appended in the order the pieces appear in the content.
	 */
	private List<MessageInfo> msgList = new LinkedList<MessageInfo>();
	private byte[] originContent = null;
	/**
	 * Parent id set on every message that addMessage creates.
	 */
	private final int nMsgParentId = -1;

	private boolean isTextMsgType(byte msgType) {
		return msgType == 17 ||msgType == 1 ||msgType == 3;
	}

	private boolean isAudioMsgType(byte msgType) {
		return msgType == 18 ||msgType == 2;
	}
	/**
	 * originMsgInfo must be non-null or getMsgType throws; any type other than 17, 1 or 3,
	 * including 18 and 2, leaves msgList untouched.
	 */
	public void decode(MessageInfo originMsgInfo, byte[] originContent) {
		this.originMsgInfo = originMsgInfo;
		this.originContent = originContent;
		byte msgType = this.originMsgInfo.getMsgType();
		 if (!isAudioMsgType(msgType)&&isTextMsgType(msgType)) {
			split();
		}

	}

	private void split() {
		if (originMsgInfo == null || originContent == null) {
			return;
		}

		// Decodes with the platform default charset.
		String strOriginContent = new String(originContent);
		if (strOriginContent == null || strOriginContent.equals("")) {
			return;
		}

		logger.d("chat#originContent:%s", strOriginContent);

		String productStart = "&$#@product~^@[{:";
		String productEnd = ":}]&$product~@#@";
		int productStartIndex = strOriginContent.indexOf(productStart);
		int productEndIndex = strOriginContent.indexOf(productEnd);
		// A product block counts only when its start marker is at index 0 and the first end marker
		// finishes exactly at the last character; the whole string then becomes one message
		// instead of being scanned for images.
		if ((productStartIndex == 0)
				&& (productEndIndex + productEnd.length() == strOriginContent.length())) {
			// 商品信息
			addMessage(strOriginContent);
		} else {
			// 不是商品信息
			String orderStart = "&$#@order~^@[{:";
			String orderEnd = ":}]&$order~@#@";
			int orderStartIndex = strOriginContent.indexOf(orderStart);
			int orderEndIndex = strOriginContent.indexOf(orderEnd);
			if ((orderStartIndex == 0)
					&& (orderEndIndex + orderEnd.length() == strOriginContent
							.length())) {
				// 订单信息
				addMessage(strOriginContent);
			} else {
				// 不是订单信息
				String imageStart = "&$#@~^@[{:";
				String imageEnd = ":}]&$~@#@";
				// Example: "hi&$#@~^@[{:u:}]&$~@#@bye" yields text "hi" and an image piece with
				// URL "u" on the first pass, then text "bye" on the second pass when no start
				// marker remains and the loop ends.
				while (!strOriginContent.isEmpty()) {
					int imageStartIndex = strOriginContent.indexOf(imageStart);
					if (imageStartIndex < 0) {
						// 没有"图片开始分隔符"
						addMessage(strOriginContent);
						strOriginContent = "";
						continue;
					}
					// imageStartIndex >= 0
					String subContentString = strOriginContent.substring(imageStartIndex);
					// The end marker is searched only from the start marker on, so an earlier end
					// marker is ignored; if none follows, the remaining text becomes a single
					// piece.
					int imageEndIndex = subContentString.indexOf(imageEnd);
					if (imageEndIndex < 0) {
						// 没有"图片的终止分隔符"
						addMessage(strOriginContent);
						strOriginContent = "";
						continue;
					}
					// imageStartIndex >= 0 && imageEndIndex >= 0
					String pre = strOriginContent.substring(0, imageStartIndex);
					addMessage(pre);
					String matchString = subContentString.substring(0, imageEndIndex
							+ imageEnd.length());
					addMessage(matchString);
					strOriginContent = subContentString.substring(imageEndIndex
							+ imageEnd.length());
				}
			}
		}

	}

	 /**
	  * Null or whitespace-only pieces are dropped, so empty text before, between or after images
	  * produces no message.
	  */
	 public void addMessage(final String strContent) {
		if(strContent==null){
			return;
		}
		if (strContent.trim().equals("")) {
			return;
		}

		MessageInfo msgInfo = new MessageInfo();

		// 先将原始消息所有内容都给该消息
		msgInfo.copyFromOtherMsgInfo(originMsgInfo);

		/**
		 * 根据消息内容格式设置显示类型：图片、商品、订单、文本
		 */
		 if (strContent.startsWith("&$#@~^@[{:")&& strContent.endsWith(":}]&$~@#@")) {
             msgInfo.setDisplayType(9);
			 String afterImageStart = strContent.substring("&$#@~^@[{:".length());
			 // The URL is the text between the markers; an empty URL is stored as null, and the
			 // message content is emptied.
			 String imageUrl = afterImageStart.substring(0, afterImageStart.indexOf(":}]&$~@#@"));
			 logger.d("recv an image message: image url = " + imageUrl);
			 if (imageUrl.isEmpty()) {
			 	imageUrl = null ;
			 }
			 msgInfo.setUrl(imageUrl);
			 msgInfo.setDisplayType(9);
			 msgInfo.setMsgContent("");
			 msgInfo.setMsgLoadState(0);
			 msgInfo.setMsgReadStatus(0);
			 msgInfo.setMsgParentId(nMsgParentId);
			 // Without an available SD card the load state is overridden from 0 to 3.
			 if (!FileUtil.isSdCardAvailuable()) {
					msgInfo.setMsgLoadState(3);
			 }
			 msgList.add(msgInfo);
		} else if (strContent.startsWith("&$#@product~^@[{:") && strContent
				.endsWith(":}]&$product~@#@")) {
			msgInfo.setDisplayType(10);
			msgInfo.setMsgContent(strContent);
			msgInfo.setMsgLoadState(2);
			msgInfo.setMsgReadStatus(0);
			msgInfo.setMsgParentId(nMsgParentId);

			logger.d("recv a product message, content = %s", strContent);
			msgList.add(msgInfo);
		} else if (strContent.startsWith("&$#@order~^@[{:") && strContent.endsWith
				(":}]&$order~@#@")) {
			msgInfo.setDisplayType(11);
			msgInfo.setMsgContent(strContent);
			msgInfo.setMsgLoadState(2);
			msgInfo.setMsgReadStatus(0);
			msgInfo.setMsgParentId(nMsgParentId);

			logger.d("recv a product message, content = %s", strContent);
			msgList.add(msgInfo);
		} else {
			msgInfo.setDisplayType(7);
			msgInfo.setMsgContent(strContent);
			msgInfo.setMsgLoadState(2);
			msgInfo.setMsgReadStatus(0);
			msgInfo.setMsgParentId(nMsgParentId);

			logger.d("recv a text message, content = %s", strContent);
			msgList.add(msgInfo);
		} 
	}

	public byte[] getOriginContent() {
		return originContent;
	}

	public void setOriginContent(byte[] originContent) {
		this.originContent = originContent;
	}

	/**
	 * Returns the list itself, so callers see and can change the helper's output.
	 */
	public List<MessageInfo> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<MessageInfo> msgList) {
		this.msgList = msgList;
	}

}
