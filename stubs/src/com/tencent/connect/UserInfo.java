/*
 * Stand-in for the Tencent QQ SDK's UserInfo and the get_user_info web API behind it: a valid
 * token gets the local QQ user's profile JSON (nickname, figureurl_qq_2), else the API's token
 * error.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

public class UserInfo {
    private QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!mToken.isSessionValid()) {
            listener.onError(new UiError(100016, "access token check failed"));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("nickname", "QQ小蓝");
            json.put("figureurl_qq_2", avatarUrl());
            // Runs the listener at once on the caller's thread. The QQ SDK answers later, after an
            // HTTP request.
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
    }

    /** The avatar is a placeholder PNG of the content host (todayhot.host), the server stand-in in a run. */
    private static String avatarUrl() {
        URI host = URI.create(System.getProperty("todayhot.host", "http://openapi.dailynews.example"));
        return host.getScheme() + "://" + host.getRawAuthority() + "/img/100x100/3498db.png";
    }
}
