package com.torbeno.android.hotshop.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.torbeno.android.hotshop.commons.AConstants;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal-Image-Loader's downloader that sends the API server's address as the Referer of each
 * HTTP image request.
 */
public class RefererImageDownloader extends BaseImageDownloader {

    public RefererImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        conn.setRequestProperty("Referer", AConstants.API_URL);
        return conn;
    }
}
