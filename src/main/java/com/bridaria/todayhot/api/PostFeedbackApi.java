/*
 * Sends a user's feedback to the server as a JSON body and reports the raw response text to the
 * inherited callback under PostFeedBack. Gson turns the Feedback bean into JSON text, which is
 * then reparsed into a JsonObject for Ion's JSON body. The constructor keeps only the application
 * context.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.bridaria.todayhot.bean.Feedback;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

public class PostFeedbackApi extends BaseApi{

    private Context mCtx;
    private Feedback mFeedBack;

    public PostFeedbackApi(Context ctx , Feedback feedback){
        // Keeping only the application context stops the pending request from holding on to the
        // caller's context while it is in flight.
        mCtx = ctx.getApplicationContext();
        mFeedBack = feedback;
    }

    @Override
    public void post(){
        // A null feedback sends nothing and fires no callback at all.
        if(mFeedBack!=null){
            Gson gson = new Gson();
            String feedback = gson.toJson(mFeedBack);
            JsonParser parser = new JsonParser();

            Ion.with(mCtx).load(getPostUrl())
                    .setHeader("userId",String.valueOf(HttpUtil.getUserId()))
                    .setHeader("deviceId",Util.getDeviceId())
                    .setHeader("thirdPartyUserId",HttpUtil.getThirdPartyUserId())
                    .setHeader("sessionId",HttpUtil.getSessionId())
                    .setHeader("userType",HttpUtil.getUserType())
                    .setJsonObjectBody((JsonObject) parser.parse(feedback))
                    .asString().setCallback(new FutureCallback<String>(){
                @Override
                public void onCompleted(Exception e, String result) {
                    if (e != null) {
                        e.printStackTrace();
                        if(callback!=null){
                            callback.onHttpError(ApiCallback.PostFeedBack, -1);
                        }
                    }else{
                        // The HTTP status is not checked on this path; whatever text came back is
                        // passed on as the result.
                        if(callback!=null){
                            callback.onGetResult(ApiCallback.PostFeedBack,result);
                        }
                    }
                }
            });
        }
    }

    private String getPostUrl(){
        return String.format("%s/%s/app/feedback", HttpUtil.getHost(), HttpUtil.getAppId());
    }
}
