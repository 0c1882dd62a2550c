package com.torbeno.android.hotshop.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbeno.android.hotshop.IntentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the login broadcast (IntentManager.sendLoginBroadcast) to every screen that listens for a change of user.
 */
public class LoginUpdateReceiver extends BroadcastReceiver {

    /** A screen to tell when the signed-in user changes. */
    public interface LoginUpdateListener {
        void onLoginUpdate();
    }

    private static LoginUpdateReceiver sInstance;

    private final List<LoginUpdateListener> mListeners = new ArrayList<LoginUpdateListener>();

    public static synchronized LoginUpdateReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new LoginUpdateReceiver();
        }
        return sInstance;
    }

    public void addListener(LoginUpdateListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(LoginUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(IntentManager.LOGIN_UPDATE_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A copy, as a listener may add or remove listeners while it is told.
        for (LoginUpdateListener listener : new ArrayList<LoginUpdateListener>(mListeners)) {
            listener.onLoginUpdate();
        }
    }
}
