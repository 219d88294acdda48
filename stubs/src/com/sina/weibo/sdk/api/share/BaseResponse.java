/*
 * Stand-in for the Weibo SDK 3.x BaseResponse: the Weibo client's answer, errCode 0 ok, 1 cancel,
 * 2 fail.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
