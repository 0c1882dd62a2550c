package com.torbeno.android.hotshop.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives MESSAGE_ACTION (a new message or paid orders) and has the listener refresh its message count.
 */
public class MessageReceiver extends BroadcastReceiver {

    /** The screen that shows the count of unread messages. */
    public interface OnMessageListener {
        void refreshMessage();
    }

    private final OnMessageListener mListener;

    public MessageReceiver(OnMessageListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.refreshMessage();
    }
}
