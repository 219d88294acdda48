/*
 * Stand-in for the Weibo SDK 3.x MusicObject: an audio share, the page fields plus the audio.
 */
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
