/*
 * Stand-in for the Weibo SDK 3.x WeiboMessage: the one media object of a share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
