package com.torbeno.android.hotshop.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbeno.android.hotshop.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings, in the SharedPreferences file "settings": test server address, account,
 * user id, flags, screen lock and the data other classes store by key.
 */
public class SettingsPreferences {

    private static final String KEY_IP = "ip_address";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FAKE_MESSAGE = "fake_message_flag";
    private static final String KEY_SHARE_DIALOG = "share_dialog_flag";
    private static final String KEY_CHECK_UPGRADE_DAY = "check_upgrade_day";
    private static final String KEY_PSORT_INDEX = "psort_index";
    private static final String KEY_SCREEN_LOCK = "screen_lock_key";
    private static final String KEY_MSG_ASSISTANT_IDS = "msg_assistant_ids";

    private SharedPreferences mPreferences;
    /** Set at start and when the app leaves the screen; the next lockScreen check clears it. */
    private boolean mNeedLockScreen = true;

    public SettingsPreferences(Context context) {
        mPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Base URL of the test server; the stand-in server on this machine by default. */
    public String getIPAdress() {
        return mPreferences.getString(KEY_IP, "http://localhost:8090");
    }

    /** The phone number of the last account used, shown on the login screen; null clears it. */
    public void storeAccount(String account) {
        putString(KEY_ACCOUNT, account);
    }

    public String getAccount() {
        return mPreferences.getString(KEY_ACCOUNT, null);
    }

    /** Id of the signed-in user; null after logout. */
    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getUserId() {
        return mPreferences.getString(KEY_USER_ID, null);
    }

    /** Whether the local "get cash" message was inserted already. */
    public boolean getFakeMessageFlag() {
        return mPreferences.getBoolean(KEY_FAKE_MESSAGE, false);
    }

    public void setFakeMessageFlag(boolean flag) {
        mPreferences.edit().putBoolean(KEY_FAKE_MESSAGE, flag).commit();
    }

    /** Records that a share was sent. */
    public void setShareDialogFlag(boolean flag) {
        mPreferences.edit().putBoolean(KEY_SHARE_DIALOG, flag).commit();
    }

    /** Date.toGMTString() of the last update check. */
    public String getLastCheckUpgradeDay() {
        return mPreferences.getString(KEY_CHECK_UPGRADE_DAY, null);
    }

    public void setCheckUpgradeDay(String day) {
        putString(KEY_CHECK_UPGRADE_DAY, day);
    }

    /** Sort chosen on the Sales tab. */
    public void setPsortIndex(int index) {
        mPreferences.edit().putInt(KEY_PSORT_INDEX, index).commit();
    }

    /** The gesture key of the screen lock; blank when the lock is off. */
    public String getScreenLockKey() {
        return mPreferences.getString(KEY_SCREEN_LOCK, null);
    }

    /** null turns the lock off. */
    public void setScreenLockKey(String key) {
        putString(KEY_SCREEN_LOCK, key);
    }

    public boolean isNeedLockScreen() {
        return mNeedLockScreen;
    }

    public void setNeedLockScreen(boolean need) {
        mNeedLockScreen = need;
    }

    /** Ids of unread message-assistant items, stored comma-separated; empty when none. */
    public List<String> getMsgAssistantIds() {
        String ids = mPreferences.getString(KEY_MSG_ASSISTANT_IDS, null);
        if (StringUtils.isBlank(ids)) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(ids.split(",")));
    }

    /** Stores a String, Integer, Long, Float or Boolean under key; any other value as its text. */
    public void saveData(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /** The value under key, read with the type of defValue; defValue when absent. */
    public Object getData(String key, Object defValue) {
        if (defValue instanceof Integer) {
            return mPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return mPreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return mPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return mPreferences.getBoolean(key, (Boolean) defValue);
        }
        return mPreferences.getString(key, (String) defValue);
    }

    public void removeKEY(String key) {
        mPreferences.edit().remove(key).commit();
    }

    private void putString(String key, String value) {
        if (value == null) {
            mPreferences.edit().remove(key).commit();
        } else {
            mPreferences.edit().putString(key, value).commit();
        }
    }
}
