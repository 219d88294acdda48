/*
 * Stand-in for the Weibo SDK 3.x ImageObject: an image share, kept as JPEG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap);
    }
}
