/*
 * Wraps the Tencent QQ SDK for login and sharing, and keeps the OAuth session across restarts. The
 * private constructor restores the open id, token and expiry from default shared preferences, so
 * isAccountValid can answer without a new login. A login answer reaches the same listener either
 * from login or from handleLoginData. That listener stores the token in the SDK and in
 * preferences, then fetches the profile and reports open id, nickname and avatar URL to the
 * AccountManager listener.
 */
package com.bridaria.todayhot.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.app.App;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds the Tencent QQ API and the saved OAuth token. QQ answers a
 * login through the activity result (request 10100, result 10101), which the activity hands to
 * handleLoginData.
 */
public class QQConnector {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static final String QQ_SCOPE = "get_user_info";

    /**
     * These three keys in the default shared preferences are written only by saveAccessToken and
     * read only by readAccessToken.
     */
    private static final String KEY_OPEN_ID = "com.bridaria.todayhot.key.QQ_OPEN_ID";
    private static final String KEY_ACCESS_TOKEN = "com.bridaria.todayhot.key.QQ_ACCESS_TOKEN";
    private static final String KEY_EXPIRES_TIME = "com.bridaria.todayhot.key.QQ_EXPIRES_TIME";

    private Tencent tencent;

    private static QQConnector _inst;

    /**
     * Built lazily on the first call; the second null check inside the lock keeps a thread that
     * waited on the lock from creating a second instance.
     */
    public static QQConnector getInst() {
        if(_inst == null){
            synchronized (QQConnector.class){
                if(_inst == null){
                    _inst = new QQConnector();
                }
            }
        }
        return _inst;
    }

    private QQConnector() {
        tencent = Tencent.createInstance(QQ_APP_ID, App.getAppContext());
        readAccessToken();
    }

    public boolean isAccountValid() {
        // The SDK judges validity from the open id, token and expiry set by readAccessToken or by
        // the last login.
        return tencent.isSessionValid();
    }

    public void login(Activity activity, AccountManager.LoginListener listener) {
        tencent.login(activity, QQ_SCOPE, createLoginListener(activity, listener));
    }

    public void handleLoginData(Activity activity, Intent data, AccountManager.LoginListener listener) {
        // Pass the activity result data here so the SDK can decode the login answer and call the
        // same listener that login uses.
        Tencent.handleResultData(data, createLoginListener(activity, listener));
    }

    public void share(Activity activity, Bundle params, boolean isQzone, IUiListener listener) {
        // isQzone picks Qzone; otherwise the same bundle goes to a QQ friend share.
        if(isQzone) {
            tencent.shareToQzone(activity, params, listener);
        } else {
            tencent.shareToQQ(activity, params, listener);
        }
    }

    private IUiListener createLoginListener(final Activity activity,
                                            final AccountManager.LoginListener listener) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    String openId = json.getString("openid");
                    String token = json.getString("access_token");
                    String expiresIn = json.getString("expires_in");
                    tencent.setOpenId(openId);
                    tencent.setAccessToken(token, expiresIn);
                    saveAccessToken(openId, token,
                            System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
                    // The login listener hears of success only once the profile request answers,
                    // so a failed profile fetch ends the login with onError.
                    getUserInfo(activity, openId, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onError(UiError e) {
                listener.onError(e.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }

    private void getUserInfo(Activity activity, final String openId,
                             final AccountManager.LoginListener listener) {
        UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                // optString gives an empty string for a missing field, so the listener gets no
                // null nickname or avatar URL.
                listener.onComplete(openId, json.optString("nickname"), json.optString("figureurl_qq_2"));
            }

            @Override
            public void onError(UiError e) {
                listener.onError(e.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    private void saveAccessToken(String openId, String token, long expiresTime) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OPEN_ID, openId);
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.putLong(KEY_EXPIRES_TIME, expiresTime);
        editor.apply();
    }

    private void readAccessToken() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        // Turns the stored absolute expiry back into seconds remaining: an expiry 3,600,000 ms
        // after now gives 3600.
        long expiresIn = (pref.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis()) / 1000;
        tencent.setOpenId(pref.getString(KEY_OPEN_ID, ""));
        tencent.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, ""), String.valueOf(expiresIn));
    }
}
