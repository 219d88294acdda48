/*
 * Tells the server which chapter of a cartoon the user has read in a subscription. Callers set
 * both ids through the chained setters and then call post(). post() rejects unset ids and sends
 * the two ids as a small JSON object with the session headers. It forwards the parsed
 * PostSubscrbieReadUpdateResult, or an error code, to the inherited callback under
 * PostSubscribeReadUpdate.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.PostSubscrbieReadUpdateResult;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

public class PostSubscribeUpdateApi extends BaseApi{

    private Context mCtx;
    /**
     * -1 marks an id that has not been set; post() refuses to run while either field still holds
     * it, so -1 itself can never be sent as an id.
     */
    private int mCartoonId = -1;
    private int mChapterId = -1;
    public PostSubscribeUpdateApi(Context ctx){
        mCtx = ctx.getApplicationContext();
    }

    public int getmCartoonId() {
        return mCartoonId;
    }

    /**
     * Returns this so calls can chain, for example new
     * PostSubscribeUpdateApi(ctx).setmCartoonId(12).setmChapterId(5).post().
     */
    public PostSubscribeUpdateApi setmCartoonId(int mCartoonId) {
        this.mCartoonId = mCartoonId;
        return this;
    }

    public int getmChapterId() {
        return mChapterId;
    }

    public PostSubscribeUpdateApi setmChapterId(int mChapterId) {
        this.mChapterId = mChapterId;
        return this;
    }

    @Override
    public void post(){
        // Throws on the caller's thread before any request is made, so no callback fires; other
        // negative ids still pass this check.
        if(mCartoonId==-1 || mChapterId ==-1){
            throw new RuntimeException("Invalid subscribe read update parameter.");
        }
        LogUtils.d(getPostUrl());

        JsonObject subscribeUpdate = new JsonObject();
        // Ids go out as JSON strings, not numbers: cartoon 12 and chapter 5 give
        // {"chapterId":"5","cartoonId":"12"}.
        subscribeUpdate.addProperty("chapterId",""+mChapterId);
        subscribeUpdate.addProperty("cartoonId", "" + mCartoonId);

        Ion.with(mCtx).load(getPostUrl())
                .setHeader("userId",String.valueOf(HttpUtil.getUserId()))
                .setHeader("deviceId",Util.getDeviceId())
                .setHeader("thirdPartyUserId",HttpUtil.getThirdPartyUserId())
                .setHeader("sessionId",HttpUtil.getSessionId())
                .setHeader("userType",HttpUtil.getUserType())
                .setJsonObjectBody(subscribeUpdate)
                .as(PostSubscrbieReadUpdateResult.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<PostSubscrbieReadUpdateResult>>() {
                    @Override
                    public void onCompleted(Exception e, Response<PostSubscrbieReadUpdateResult> result) {
                        if (e != null) {
                            e.printStackTrace();
                            if(callback!=null){
                                callback.onHttpError(ApiCallback.PostSubscribeReadUpdate, -1);
                            }
                        }else{
                            // The status is checked before the body, so a non-200 reply reports
                            // its own code even if a body was parsed; -1 is kept for exceptions
                            // and empty bodies.
                            if(result.getHeaders().code()!=200){
                                if(callback!=null){
                                    callback.onHttpError(ApiCallback.PostSubscribeReadUpdate, result.getHeaders().code());
                                }
                            }else{
                                if(result.getResult()==null){
                                    if(callback!=null){
                                        callback.onHttpError(ApiCallback.PostSubscribeReadUpdate, -1);
                                    }
                                }else{
                                    if(callback!=null){
                                        callback.onGetResult(ApiCallback.PostSubscribeReadUpdate,result.getResult());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private String getPostUrl(){
        return String.format("%s/%s/user/subscribe/update", HttpUtil.getHost(), HttpUtil.getAppId());
    }
}
