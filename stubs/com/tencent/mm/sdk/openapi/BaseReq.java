package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK (old packaging) request base. */
public abstract class BaseReq {
    public String transaction;
}
