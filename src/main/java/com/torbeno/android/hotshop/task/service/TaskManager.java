package com.torbeno.android.hotshop.task.service;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runner of the product upload tasks: one background worker, started when the app starts and
 * stopped when it exits.
 */
public class TaskManager {

    private static TaskManager sInstance;

    private ExecutorService mWorker;

    private TaskManager() {
    }

    /** context: the app (the worker needs nothing from it yet). */
    public static synchronized TaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    public synchronized void initizeService() {
        if (mWorker == null) {
            mWorker = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void finitizeService() {
        if (mWorker != null) {
            mWorker.shutdownNow();
            mWorker = null;
        }
    }
}
