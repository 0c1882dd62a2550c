package com.torbeno.android.hotshop.commons.aenum;

/**
 * Read state of a stored message.
 */
public enum EMessageStatus {
    MESSAGE_STATUS_UNREAD,
    MESSAGE_STATUS_READ
}
