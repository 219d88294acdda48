/*
 * Runs WeChat login and forwards share requests through one process-wide SDK handle that is
 * registered when the singleton is built. login stores the caller's listener and sends an auth
 * request to the WeChat app. The reply comes back later through handleIntent's event handler, and
 * the caller passes it to handleLoginResponse. That method trades the returned code for an access
 * token over HTTP, then getUserInfo fetches the profile and hands the uid, nickname and avatar URL
 * to the stored listener. All of these steps share that one listener field, so login must come
 * before handleLoginResponse, and a later login replaces the earlier listener.
 */
package com.bridaria.todayhot.sns;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.utils.Logger;
import com.bridaria.todayhot.volley.VolleyHelper;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatConnector {
    /**
     * Set as the transaction tag on every login request.
     */
    public static final String WECHAT_LOGIN_TRANSACTION = "snsapi_userinfo";
    private static final String WECHAT_APP_ID    = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String WECHAT_LOGIN_SCOPE = "snsapi_userinfo";
    /**
     * In both URL templates the first %s is the host from getHost, and the rest are filled in the
     * order passed to String.format.
     */
    private static final String ACCESS_TOKEN_URL = "%s/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    private static final String USER_INFO_URL = "%s/sns/userinfo?access_token=%s&openid=%s";
    public static final int THUMB_SIZE = 90;

    private static WeChatConnector _inst = null;
    private IWXAPI wxApi;
    private AccountManager.LoginListener wxLoginListener;

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static WeChatConnector getInst() {
        if (null == _inst) {
            synchronized (WeChatConnector.class) {
                if (null == _inst) {
                    _inst = new WeChatConnector();
                }
            }
        }

        return _inst;
    }

    /**
     * The app id is registered with the SDK once, when the singleton is built, so
     * App.getAppContext must already be usable at the first getInst.
     */
    private WeChatConnector() {
        wxApi = WXAPIFactory.createWXAPI(App.getAppContext(), WECHAT_APP_ID);
        wxApi.registerApp(WECHAT_APP_ID);
    }

    public boolean isWXInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public void login(Activity activity, AccountManager.LoginListener listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WECHAT_LOGIN_SCOPE;
        req.state = App.getAppContext().getResources().getString(R.string.app_name);
        req.transaction = WECHAT_LOGIN_TRANSACTION;
        // The listener is stored before the request goes out so that the later asynchronous
        // response can find it.
        wxLoginListener = listener;
        wxApi.sendReq(req);
    }

    public void handleLoginResponse(SendAuth.Resp resp) {
        if (null == wxLoginListener) {
            Logger.e("login listener is null");
            return;
        }

        // Any nonzero errCode counts as failure, and the SDK's errStr is passed straight to the
        // listener.
        if (0 != resp.errCode) {
            Logger.e("%d--%s", resp.errCode, resp.errStr);
            wxLoginListener.onError(resp.errStr);
            return;
        }

        String requestURL = String.format(Locale.getDefault(), ACCESS_TOKEN_URL, getHost(), WECHAT_APP_ID, WECHAT_APP_SECRET, resp.code);
        JsonObjectRequest request = new JsonObjectRequest(requestURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If access_token or openid is missing, JSONException is thrown and reported
                    // as a login failure.
                    String access_token = response.getString("access_token");
                    String openid = response.getString("openid");
                    getUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    wxLoginListener.onError("登录失败");
                }
            }

            public void onResponseHeadersAndData(Map<String, String> headers, String originalData) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                wxLoginListener.onError("登录失败");
            }
        });

        // Volley runs the request asynchronously and calls back through its delivery thread.
        VolleyHelper.getInstance(App.getAppContext()).add(request);
    }

    /**
     * This is the second login step. The uid given to the listener is the openid from this profile
     * response.
     */
    private void getUserInfo(String accessToken, String openId) {
        if (null == wxLoginListener) {
            Logger.e("login listener is null");
            return;
        }

        String requestURL = String.format(Locale.getDefault(), USER_INFO_URL, getHost(), accessToken, openId);
        JsonObjectRequest request = new JsonObjectRequest(requestURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String uid = response.getString("openid");
                    String uName = response.getString("nickname");
                    String iconUrl = response.getString("headimgurl");
                    Logger.d("%s", response.toString());

                    // The re-decoded nickname is only logged; the listener receives uName
                    // unchanged.
                    try{
                        byte[] bytes = uName.getBytes();
                        String nickname = new String(bytes, "UTF-8");
                        Log.d("WeChatConnector", "nickname: " + nickname);
                    }catch(UnsupportedEncodingException e){
                        Log.e("WeChatConnector", "conversion", e);
                    }

                    wxLoginListener.onComplete(uid, uName, iconUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    wxLoginListener.onError("登录失败");
                }
            }

            public void onResponseHeadersAndData(Map<String, String> headers, String originalData) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                wxLoginListener.onError("登录失败");
            }
        });

        VolleyHelper.getInstance(App.getAppContext()).add(request);
    }

    public boolean sendReq(SendMessageToWX.Req req){
        return wxApi.sendReq(req);
    }

    /**
     * The API host can be overridden with the system property todayhot.wechat.host.
     */
    private static String getHost() {
        return System.getProperty("todayhot.wechat.host", "https://api.weixin.qq.com");
    }

    /**
     * Appends the current time in milliseconds, so buildTransaction("image") at millisecond 12345
     * returns "image12345".
     */
    public static String buildTransaction(final String type){
        return type + System.currentTimeMillis();
    }

    /**
     * Exceptions from the SDK are printed and swallowed, so a bad intent does not propagate to the
     * caller.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler){
        try {
            wxApi.handleIntent(intent, eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
