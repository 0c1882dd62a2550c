package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK (old packaging) web page object. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
