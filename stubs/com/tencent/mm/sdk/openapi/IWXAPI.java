package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK (old packaging) API handle. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
