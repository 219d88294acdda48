/*
 * Keeps one lazily created holder for Weibo SDK state. It owns a share-API handle that sends share
 * requests and reads their results, and it runs the SSO login that turns an authorization into an
 * account id, screen name and avatar URL, reported to an AccountManager.LoginListener. The access
 * token is rebuilt from default SharedPreferences when the instance is created. Each login
 * completion replaces it, and it is written back only when the session is valid. The SSO handler
 * only gets its result if the hosting activity passes its activity results to authorizeCallBack
 * after login has been called.
 */
package com.bridaria.todayhot.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.app.App;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

public class WBConnector {
    private static final String WB_APP_KEY = "YOUR_WB_APP_KEY";

    private static final String WB_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

    private static final String WB_SCOPE = "";

    /**
     * Created on first use by handleWeiboResponse or sendRequest, so registerApp has run before
     * any request or response goes through it.
     */
    private IWeiboShareAPI weiboShareAPI;

    /**
     * Assigned by login and null before that, which is why authorizeCallBack checks it.
     */
    private SsoHandler ssoHandler;

    /**
     * Set in the constructor, so isAccountValid can read it before any login has happened.
     */
    private Oauth2AccessToken accessToken;

    private UsersAPI userApi;

    /**
     * saveAccessToken writes these keys and readAccessToken reads them. Renaming one means tokens
     * already stored under the old name are no longer found.
     */
    private static final String KEY_UID = "com.bridaria.todayhot.key.WB_UID";
    private static final String KEY_ACCESS_TOKEN = "com.bridaria.todayhot.key.ACCESS_TOKEN";
    private static final String KEY_EXPIRES_IN = "com.bridaria.todayhot.key.EXPIRES_IN";

    public static final int THUMB_SIZE = 90;

    private static WBConnector _inst;
    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each building an
     * instance.
     */
    public static WBConnector getInst(){
        if(_inst == null){
            synchronized (WBConnector.class){
                if(_inst == null){
                    _inst = new WBConnector();
                }
            }
        }
        return _inst;
    }

    /**
     * Reads preferences through App.getAppContext, so the application context must be available by
     * the first getInst call.
     */
    private WBConnector() {
        accessToken = readAccessToken();
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if(weiboShareAPI == null) {
            initWeiboShareApi();
        }
        return weiboShareAPI.handleWeiboResponse(intent, response);
    }

    public boolean sendRequest(Activity activity, BaseRequest request) {
        if(weiboShareAPI == null) {
            initWeiboShareApi();
        }
        return weiboShareAPI.sendRequest(activity, request);
    }

    private void initWeiboShareApi() {
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(App.getAppContext(), WB_APP_KEY);
        weiboShareAPI.registerApp();
    }

    /**
     * Appends the current time in milliseconds to the type. For example, "image" at millisecond
     * 1234 becomes "image1234". Two calls with the same type in the same millisecond give equal
     * strings.
     */
    public static String buildTransaction(final String type) {
        return type + System.currentTimeMillis();
    }

    /**
     * If nothing has been stored, the token has empty uid and token strings and an expiry of 0,
     * and its validity then depends entirely on the SDK's check.
     */
    public boolean isAccountValid() {
        return accessToken.isSessionValid();
    }

    public void login(final Activity activity, final AccountManager.LoginListener listener) {
        AuthInfo authInfo = new AuthInfo(activity, WB_APP_KEY, WB_REDIRECT_URL, WB_SCOPE);
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                e.printStackTrace();
                listener.onError(e.getMessage());
            }

            @Override
            public void onComplete(Bundle bundle) {
                // The field is replaced even when the new token is invalid, so a failed
                // authorization also makes isAccountValid report false.
                accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                if(!accessToken.isSessionValid()) {
                    // The error text is the bundle's "code" entry, which may be null if the bundle
                    // has none.
                    listener.onError(bundle.getString("code"));
                } else {
                    // The token is saved before the user lookup, so it stays stored even if
                    // fetching the profile fails.
                    saveAccessToken(accessToken);
                    getUserInfo(activity, accessToken, listener);
                }
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    private void getUserInfo(Activity activity, Oauth2AccessToken accessToken,
                             final AccountManager.LoginListener listener) {
        userApi = new UsersAPI(activity, WB_APP_KEY, accessToken);

        long uid;
        try {
            // An empty or non-numeric uid ends the login with "uid invalid", and no user request
            // is sent.
            uid = Long.parseLong(accessToken.getUid());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            listener.onError("uid invalid");
            return;
        }

        userApi.show(uid, new RequestListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                e.printStackTrace();
                listener.onError(e.getMessage());
            }

            @Override
            public void onComplete(String response) {
                if(TextUtils.isEmpty(response)) {
                    listener.onError("response is empty");
                } else {
                    User user = User.parse(response);
                    // User.parse returning null means the body could not be read as a user, so the
                    // raw response is put into the error.
                    if(user == null) {
                        listener.onError("parse user failed: " + response);
                    } else {
                        String accountId = user.id;
                        String accountName = user.screen_name;
                        String accountIcon = user.avatar_large;
                        listener.onComplete(accountId, accountName, accountIcon);
                    }
                }
            }
        });
    }

    /**
     * Results that come before any Weibo login (ssoHandler is null until then) are not Weibo's.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * apply() commits to memory right away and writes to disk in the background, so the token is
     * readable at once but may not yet be saved to disk.
     */
    private void saveAccessToken(Oauth2AccessToken accessToken) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, accessToken.getUid());
        editor.putString(KEY_ACCESS_TOKEN, accessToken.getToken());
        editor.putLong(KEY_EXPIRES_IN, accessToken.getExpiresTime());
        editor.apply();
    }

    /**
     * Missing entries become empty uid and token strings and an expiry of 0.
     */
    private Oauth2AccessToken readAccessToken() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
}
