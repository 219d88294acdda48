/*
 * Polls for replies to the user's toasts that were posted since the last successful poll.
 * getRequestUrl reads the stored fetch time from the app_state preferences and puts it in the
 * path. get() saves a new time only when a 200 reply with a parsed body arrives. Failed or empty
 * polls therefore leave the old time in place, and the next call asks for the same window again.
 * Results go to the inherited callback under GetToastMsg.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

public class GetToastMsgApi extends BaseApi{
    @Override
    public void get(){
        // Each getRequestUrl call rereads the preference. The URL is built three times in this
        // method, and all three happen synchronously, before the callback can update the stored
        // time.
        LogUtils.d("enter : "+getRequestUrl());
        LogUtils.d(getRequestUrl());

        Context context = App.getAppContext();
        // Taken before the request, so a reply posted while it is in flight comes with the next fetch.
        final long currentTimestamp = System.currentTimeMillis();

        Ion.with(context)
            .load(getRequestUrl())
            .setHeader("userId",String.valueOf(HttpUtil.getUserId()))
            .setHeader("deviceId",Util.getDeviceId())
            .setHeader("thirdPartyUserId",HttpUtil.getThirdPartyUserId())
            .setHeader("sessionId",HttpUtil.getSessionId())
            .setHeader("userType",HttpUtil.getUserType())
            .as(ToastMessageList.class)
            .withResponse()
            .setCallback(new FutureCallback<Response<ToastMessageList>>() {
                @Override
                public void onCompleted(Exception e, Response<ToastMessageList> result) {
                    if (e != null) {
                        // 发生异常
                        e.printStackTrace();
                        if(callback!=null){
                            callback.onHttpError(ApiCallback.GetToastMsg, -1);
                        }
                    }else{
                        if(result.getHeaders().code()==200){
                            //下载成功
                            if(result.getResult()==null){
                                //无数据返回
                                if(callback!=null){
                                    // -1 here also follows a thrown exception, and the stored time
                                    // is not advanced on either path.
                                    callback.onHttpError(ApiCallback.GetToastMsg, -1);
                                }
                            }else{
                                //返回
                                // The key, file and default here must match getRequestUrl, or the
                                // "since" value would reset to 0.
                                MuuPreferenceUtils.putLong(App.getAppContext(),"app_state","lst_fetch_toast_msg_time",currentTimestamp);
                                if(callback!=null){
                                    callback.onGetResult(ApiCallback.GetToastMsg, result.getResult());
                                }
                            }
                        }else{
                            if(callback!=null){
                                callback.onHttpError(ApiCallback.GetToastMsg, result.getHeaders().code());
                            }
                        }
                    }
                }
            });
    }

    private String getRequestUrl(){
        // The default of 0 makes the first poll ask for every reply since time 0 in
        // currentTimeMillis units. For example, a stored 1000 gives .../user/replies/1000, and
        // Locale.US keeps the number in ASCII digits.
        long lastFetchTimestamp = MuuPreferenceUtils.getLong(App.getAppContext(),"app_state","lst_fetch_toast_msg_time",0);
        return String.format(Locale.US, "%s/%s/user/replies/%d", HttpUtil.getHost(),HttpUtil.getAppId(),lastFetchTimestamp);
    }
}
