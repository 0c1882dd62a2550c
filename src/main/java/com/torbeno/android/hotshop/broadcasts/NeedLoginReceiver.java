package com.torbeno.android.hotshop.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.IntentManager;

/**
 * Opens the login screen when the server refuses a request for want of a login (NEED_LOGIN_ACTION).
 */
public class NeedLoginReceiver extends BroadcastReceiver {

    public static final String NEED_LOGIN_ACTION = "com.vdlm.android.BROADCAST_ACTIONS.NEED_LOGIN_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The login screen marks itself as shown (AppApplication.setIsLogining): it is not opened twice.
        if (NEED_LOGIN_ACTION.equals(intent.getAction()) && !AppApplication.getInstance().getIsLogining()) {
            IntentManager.goLoginActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK, null);
        }
    }
}
