package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK's statuses API (2.x, token constructor): the Weibo service is
 * not reachable from here, so each post answers onWeiboException.
 */
public class StatusesAPI {

    public StatusesAPI(Oauth2AccessToken token) {
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        listener.onWeiboException(new WeiboException("无法连接微博服务，发布失败"));
    }

    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
            RequestListener listener) {
        listener.onWeiboException(new WeiboException("无法连接微博服务，发布失败"));
    }
}
