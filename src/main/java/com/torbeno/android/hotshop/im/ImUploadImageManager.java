/*
 * Acts as the IM library's factory for image uploads. Each ImUploadImage it makes sends the file
 * given to startUploadImage through the application's NetworkClient. It then maps progress,
 * failure or the first URL in the answer to the library's result callback. The singleton itself
 * holds no state; each upload gets its own request and handler.
 */
package com.torbeno.android.hotshop.im;

import android.util.Log;

import com.brivazo.tt.upload.IImUploadImageGenerate;
import com.brivazo.tt.upload.IImUploadImageResult;
import com.brivazo.tt.upload.ImUploadImage;
import com.google.gson.Gson;
import com.torbeno.android.hotshop.AppApplication;
import com.torbeno.android.hotshop.domain.upload.UploadImageReq;
import com.torbeno.android.hotshop.domain.upload.UploadResp;
import com.torbeno.android.hotshop.network.AustriaAsynchResponseHandler;
import com.torbeno.android.hotshop.network.NetworkClient;

import org.apache.http.Header;

/**
 * Uploads the chat images of the IM library to the app server (COMMONAPI.upoadImage) and reports
 * start, progress, failure or the image's URL to the library.
 */
public class ImUploadImageManager implements IImUploadImageGenerate {

    private static final String TAG = "ImUploadImageManager";
    private static ImUploadImageManager sInstance;

    /**
     * Created lazily; synchronized makes concurrent first calls share one instance.
     */
    public static synchronized ImUploadImageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImUploadImageManager();
        }
        return sInstance;
    }

    @Override
    public ImUploadImage generateUploadImageExecute(IImUploadImageResult resultCallback) {
        return new ImUploadImage(resultCallback) {
            @Override
            public void startUploadImage(String strFilePath) {
                UploadImageReq req = new UploadImageReq();
                req.setFile(strFilePath);
                // A failed prepare ends the upload before onUploadImageStart, so the library sees
                // a failure without a start.
                if (!req.prepare()) {
                    Log.e(TAG, "no image to upload at " + strFilePath);
                    resultCallback.onUploadImageFailure();
                    return;
                }
                resultCallback.onUploadImageStart();
                NetworkClient client = AppApplication.getInstance().getClient();
                // The handler's callbacks run on the main thread, because
                // AustriaAsynchResponseHandler passes the main looper to its superclass.
                client.upoadImage(req, new AustriaAsynchResponseHandler(client) {
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        // A zero total skips the report. The long product keeps bytesWritten * 100
                        // from overflowing, e.g. 512,000 of 2,048,000 bytes gives 25.
                        if (totalSize > 0) {
                            resultCallback.onUploadImageProgress((int) (bytesWritten * 100L / totalSize));
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // An HTTP success still ends as failure unless errorCode is 200 and data
                        // holds at least one entry; the URL is taken from the first entry.
                        String url = null;
                        try {
                            UploadResp resp = new Gson().fromJson(new String(responseBody, "UTF-8"), UploadResp.class);
                            if (resp != null && resp.getErrorCode() == 200 && resp.getData() != null
                                    && !resp.getData().isEmpty()) {
                                url = resp.getData().get(0).getUrl();
                            }
                        } catch (Exception e) {
                            // A body that Gson cannot parse lands here and ends as a failure
                            // below, because url stays null.
                            Log.e(TAG, "unreadable upload answer", e);
                        }
                        if (url != null) {
                            resultCallback.onUploadImageSuccess(url);
                        } else {
                            resultCallback.onUploadImageFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // super logs the failure and, for a 401 to a signed-in user, broadcasts
                        // the login request before the library is told of the failure.
                        super.onFailure(statusCode, headers, responseBody, error);
                        resultCallback.onUploadImageFailure();
                    }
                });
            }
        };
    }
}
