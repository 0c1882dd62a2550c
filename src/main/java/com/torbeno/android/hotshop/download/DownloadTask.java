/*
 * Runs as an AsyncTask. onPreExecute tells every listener of the start, and doInBackground streams
 * the first URL into the save path, reporting each new whole percent through publishProgress and
 * then checking the file. onPostExecute hands every listener the path, or null. The listener list
 * is only read in the main-thread callbacks, so a listener added after execute misses the start.
 * The expected size and MD5 come from the constructor.
 */
package com.torbeno.android.hotshop.download;

import android.os.AsyncTask;
import android.util.Log;

import com.torbeno.android.hotshop.utils.MD5Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the new APK on a background thread into savePath, checks its size and MD5, and reports
 * start, progress and the outcome to its listeners on the main thread.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    /** What a download reports. */
    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadProgress(int percent);

        /** filePath: the checked APK, or null when the download failed. */
        void onDownloadFinish(String filePath);
    }

    private static final String TAG = "DownloadTask";

    private String mMd5;
    private int mFileSize;
    private String mSavePath;
    private List<DownloadListener> mListeners = new ArrayList<DownloadListener>();

    public DownloadTask(String md5, int fileSize, String savePath) {
        mMd5 = md5;
        mFileSize = fileSize;
        mSavePath = savePath;
    }

    public void addListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onPreExecute() {
        for (DownloadListener l : mListeners) {
            l.onDownloadStart();
        }
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File file = new File(mSavePath);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean read = false;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                long done = 0;
                // Starting at -1 makes the first chunk publish even when it rounds to 0%.
                int percent = -1;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // Percent is taken against the expected size and capped at 100 in case more
                    // bytes arrive, e.g. 4,096,000 of 8,192,000 bytes gives 50. Because done is a
                    // long, done * 100 does not overflow int.
                    int p = (int) Math.min(100, done * 100 / mFileSize);
                    if (p != percent) {
                        percent = p;
                        publishProgress(p);
                    }
                }
                read = true;
            } else {
                Log.e(TAG, urls[0] + " answered " + conn.getResponseCode());
            }
        } catch (IOException e) {
            Log.e(TAG, "download of " + urls[0] + " failed", e);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Success needs a completed read after status 200, a length equal to the expected size and
        // a case-insensitive MD5 match; the MD5 is only computed once the length matches. Any
        // other outcome deletes the file, so listeners never get a partial APK.
        if (read && file.length() == mFileSize && MD5Utils.md5sum(mSavePath).equalsIgnoreCase(mMd5)) {
            return true;
        }
        Log.e(TAG, "downloaded file is incomplete or its MD5 differs: " + file.length() + " of " + mFileSize + " bytes");
        file.delete();
        return false;
    }

    /**
     * Closes quietly, so a failure closing the input cannot stop the output from being closed in
     * the finally block.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        for (DownloadListener l : mListeners) {
            l.onDownloadProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        for (DownloadListener l : mListeners) {
            l.onDownloadFinish(ok ? mSavePath : null);
        }
    }
}
