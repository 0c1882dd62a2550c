package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK's OAuth entry: the Weibo service is not reachable from here,
 * so an authorization answers onWeiboException.
 */
public class WeiboAuth {

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    /** The spelling is the SDK's own. */
    public void anthorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("无法连接微博授权服务"));
    }
}
