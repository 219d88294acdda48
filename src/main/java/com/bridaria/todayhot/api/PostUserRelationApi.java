/*
 * Sends the user's name, third-party platform id and icon as a JSON body to the user relation
 * endpoint, with device, session and user headers, and reports the outcome through the inherited
 * callback. Callers fill the fields with the chained setters and then call post(). The reply is
 * parsed into PostUserRelationResult and handled asynchronously. A transport exception or an empty
 * result is reported as onHttpError with -1, any status other than 200 as onHttpError with that
 * status, and only a 200 with a parsed result reaches onGetResult.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.PostUserRelationResult;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

public class PostUserRelationApi extends BaseApi{
    
    private Context mCtx;
    
    public PostUserRelationApi(Context ctx) {
        // Only the application context is kept, so a pending request does not hold on to an
        // Activity passed in as ctx.
        mCtx = ctx.getApplicationContext();
    }
    
    @Override
    public void post() {
        // userIcon is not checked, so it may be null. Gson then writes JsonNull for "user_icon".
        // userType is required here, but the userType header below is read from HttpUtil rather
        // than from this field.
        if (userName == null || thirdPartyUserId == null || userType == null) {
            throw new RuntimeException("invalid toast parameters.");
        }
        
        LogUtils.d(getPostUrl());
        
        final Gson gson = new Gson();
        JsonObject userJ = new JsonObject();
        userJ.addProperty("name", userName);
        userJ.addProperty("platform_id", thirdPartyUserId);
        userJ.addProperty("user_icon", userIcon);
        
        final JsonParser p = new JsonParser();
        Ion.with(mCtx)
            .load(getPostUrl())
            .setHeader("deviceId", Util.getDeviceId())
            .setHeader("session_id", HttpUtil.getSessionId())
            .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
            .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
            .setHeader("userType", HttpUtil.getUserType())
            .setJsonObjectBody(userJ)
            .as(PostUserRelationResult.class)
            .withResponse()
            .setCallback(new FutureCallback<Response<PostUserRelationResult>>() {
                @Override
                public void onCompleted(Exception ex,
                        Response<PostUserRelationResult> response) {
                    // Errors are reported with the PostUserRelation api id so that one callback
                    // can tell this request apart from others.
                    if (ex != null) {
                        ex.printStackTrace();
                        if (callback != null) {
                            callback.onHttpError(ApiCallback.PostUserRelation, -1);
                        }
                    } else {
                        // Ion completes without an exception for non-200 replies, so the status
                        // must be checked separately.
                        if (response.getHeaders().code() != 200) {
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.PostUserRelation, response.getHeaders().code());
                            }
                        } else {
                            if (response.getResult() != null) {
                                if (callback != null) {
                                    callback.onGetResult(ApiCallback.PostUserRelation, response.getResult());
                                }
                            } else {
                                // A 200 without a parsed result uses the same -1 code as a
                                // transport failure, so callers cannot tell the two apart.
                                if (callback != null) {
                                    callback.onHttpError(ApiCallback.PostUserRelation, -1);
                                }
                            }
                        }
                    }
                }
            });
    }
    
    private String userName;
    private String userIcon;
    private String userType;
    private String thirdPartyUserId;

    public String getUserName() {
        return userName;
    }

    /**
     * Each setter returns this, so the parameters can be chained before post().
     */
    public PostUserRelationApi setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public PostUserRelationApi setUserIcon(String userIcon) {
        this.userIcon = userIcon;
        return this;
    }

    public String getUserType() {
        return userType;
    }

    public PostUserRelationApi setUserType(String userType) {
        this.userType = userType;
        return this;
    }

    public String getThirdPartyUserId() {
        return thirdPartyUserId;
    }

    public PostUserRelationApi setThirdPartyUserId(String thirdPartyUserId) {
        this.thirdPartyUserId = thirdPartyUserId;
        return this;
    }

    /**
     * With host H and app id A this yields "H/A/user/relation".
     */
    private String getPostUrl() {
        return String.format("%s/%s/user/relation", 
            HttpUtil.getHost(),
            HttpUtil.getAppId());
    }
}
