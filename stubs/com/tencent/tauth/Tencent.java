package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Tencent Open SDK (QQ): there is no QQ client on this device, so each share
 * answers the listener's onError.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "未安装QQ客户端", "no QQ client: " + params.getString("targetUrl")));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "未安装QQ客户端", "no QQ client: " + params.getString("targetUrl")));
    }

    /** No QQ screen is ever started, so no result is ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
