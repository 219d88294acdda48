/*
 * Stand-in for the Weibo SDK 3.x AuthInfo: the app's key, redirect URL and scope; the stand-in
 * sign-in does not check them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
