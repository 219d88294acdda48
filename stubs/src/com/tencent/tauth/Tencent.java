/*
 * Stand-in for the Tencent QQ SDK's Tencent: sign-in starts QQ's authorization screen
 * (AuthActivity) for request 10100, whose answer comes back to the caller's onActivityResult and
 * is read by handleResultData; the token is kept in a QQToken. Shares to QQ and Qzone are taken
 * at once, kept in lastShareParams / lastShareToQzone (for tests) and answered as done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final int REQUEST_LOGIN = 10100;

    /** The last share the app sent. */
    public static Bundle lastShareParams;
    public static boolean lastShareToQzone;

    private QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The answer comes through the activity result, so the listener is not called here. */
    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(AuthActivity.EXTRA_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
        return true;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, false, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, true, listener);
    }

    private void share(Bundle params, boolean qzone, IUiListener listener) {
        lastShareParams = params;
        lastShareToQzone = qzone;
        // Answers done at once without opening QQ, unlike the SDK, which shows QQ's share screen
        // first.
        listener.onComplete(new JSONObject());
    }
}
