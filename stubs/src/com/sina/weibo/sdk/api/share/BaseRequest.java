/*
 * Stand-in for the Weibo SDK 3.x BaseRequest: a request the app sends to the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
