package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK (old packaging) media message. */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
