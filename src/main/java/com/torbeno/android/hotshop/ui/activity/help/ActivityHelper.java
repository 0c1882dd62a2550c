package com.torbeno.android.hotshop.ui.activity.help;

import com.torbeno.android.hotshop.ui.adapter.ActivityAdapter;

/**
 * Holds the adapter of the open activity list (ActivityActivity), so that the screens it opens can reach it.
 */
public class ActivityHelper {

    private static ActivityHelper sInstance;

    private ActivityAdapter mAdapter;

    public static synchronized ActivityHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityHelper();
        }
        return sInstance;
    }

    /** null when the list screen is closed. */
    public void setAdapter(ActivityAdapter adapter) {
        mAdapter = adapter;
    }
}
