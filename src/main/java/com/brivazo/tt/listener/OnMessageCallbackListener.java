package com.brivazo.tt.listener;

import com.brivazo.tt.bean.MessageInfo;

/**
 * Implemented by the chat screen: a message to show in its list.
 */
public interface OnMessageCallbackListener {
	void addItem(MessageInfo msgInfo);
}
