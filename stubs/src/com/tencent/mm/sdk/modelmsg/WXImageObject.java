/*
 * Stand-in for the WeChat SDK's WXImageObject: a shared image, by local path or by URL.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public String imageUrl;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
