/*
 * Stand-in for the Weibo SDK 3.x WeiboShareSDK and the Weibo client behind it: every share is
 * taken, kept in lastRequest (for tests), and answered as the client does, by starting the app
 * with the SDK's action and a success code (errCode 0); handleWeiboResponse reads that intent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    private static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String EXTRA_ERR_CODE = "weibo.resp.errcode";

    /** The last request the app sent to Weibo. */
    public static BaseRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // Always succeeds here. The SDK fails when no Weibo client that supports sharing
                // is installed.
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                lastRequest = request;
                Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY);
                intent.setPackage(activity.getPackageName());
                intent.putExtra(EXTRA_ERR_CODE, 0);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                response.onResponse(resp);
                return true;
            }
        };
    }
}
