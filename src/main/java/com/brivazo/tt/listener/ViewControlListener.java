package com.brivazo.tt.listener;

/**
 * Implemented by the chat screen: scroll the message list to its last item.
 */
public interface ViewControlListener {
	void scrollToBottomListItem();
}
