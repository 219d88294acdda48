/*
 * Stand-in for the Weibo SDK 3.x SsoHandler and the Weibo sign-in behind it: the phone's Weibo is
 * signed in to one local user, who authorizes the app at once; the token comes back through
 * WeiboAuthListener.onComplete(Bundle) with uid, access_token and expires_in (seconds).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private static final String LOCAL_UID = "1000001";
    private static final String EXPIRES_IN = "2592000";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", LOCAL_UID);
        values.putString("access_token", "wb-token-" + UUID.randomUUID());
        values.putString("expires_in", EXPIRES_IN);
        // onComplete runs before authorize returns. The SDK answers later, after the Weibo client
        // returns.
        listener.onComplete(values);
    }

    /**
     * Only the Weibo client answers through onActivityResult; this sign-in already answered in
     * authorize, so no result is pending.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
