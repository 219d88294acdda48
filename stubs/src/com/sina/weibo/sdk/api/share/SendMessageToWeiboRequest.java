/*
 * Stand-in for the Weibo SDK 3.x SendMessageToWeiboRequest: a share of one WeiboMessage.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
