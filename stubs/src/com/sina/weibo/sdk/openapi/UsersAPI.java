/*
 * Stand-in for the Weibo SDK 3.x UsersAPI and the users/show web API behind it: a valid token of
 * the asked uid gets the local user's profile JSON, anything else the API's token error.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.net.URI;

public class UsersAPI {
    private Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        if (!mAccessToken.isSessionValid() || !String.valueOf(uid).equals(mAccessToken.getUid())) {
            listener.onWeiboException(new WeiboException("invalid_access_token"));
            return;
        }
        // Runs the listener at once on the caller's thread. The SDK answers later, after an
        // asynchronous HTTP request.
        listener.onComplete("{\"id\":" + uid + ",\"screen_name\":\"微博小红\","
                + "\"avatar_large\":\"" + avatarUrl() + "\"}");
    }

    /** The avatar is a placeholder PNG of the content host (todayhot.host), the server stand-in in a run. */
    private static String avatarUrl() {
        URI host = URI.create(System.getProperty("todayhot.host", "http://openapi.dailynews.example"));
        return host.getScheme() + "://" + host.getRawAuthority() + "/img/180x180/e67e22.png";
    }
}
