/*
 * Fetches event notifications newer than a timestamp kept in preferences under app_state, and
 * moves that timestamp forward only after a successful fetch. get puts the stored value into the
 * URL. Once a 200 response has a parsed body, the callback stores the time the request started and
 * then passes the EventMessageList to the listener.
 */
package com.bridaria.todayhot.api;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.EventMessageList;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

/**
 * Get event message
 */
public class GetEventMsgApi extends BaseApi {

    public void get() {
        LogUtils.d(getRequestUrl());
        // Taken before the request, so a message sent while it is in flight comes with the next fetch.
        final long requestTime = System.currentTimeMillis();
        Ion.with(App.getAppContext()).load(getRequestUrl())
                .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
                .setHeader("deviceId", Util.getDeviceId())
                .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
                .setHeader("sessionId", HttpUtil.getSessionId())
                .setHeader("userType", HttpUtil.getUserType())
                .as(EventMessageList.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<EventMessageList>>() {
                    @Override
                    public void onCompleted(Exception e, Response<EventMessageList> result) {
                        // Failures return before the stored time is written, so the next get asks
                        // again from the same point.
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetEventMsg, -1);
                            }
                            return;
                        }
                        // A non-200 status also leaves lst_fetch_event_msg_time as it was.
                        if (result.getHeaders().code() == 200) {
                            if (result.getResult() == null) {
                                if (callback != null) {
                                    callback.onHttpError(ApiCallback.GetEventMsg, -1);
                                }
                                return;
                            }else{
                                // Written before the listener runs, so a listener that calls get
                                // again already asks from requestTime.
                                MuuPreferenceUtils.putLong(App.getAppContext(), "app_state", "lst_fetch_event_msg_time", requestTime);
                            }
                            if (callback != null) {
                                callback.onGetResult(ApiCallback.GetEventMsg, result.getResult());
                            }
                        } else {
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetEventMsg, result.getHeaders().code());
                            }
                        }
                    }
                });
    }

    private String getRequestUrl() {
        // Falls back to 0 when nothing is stored, giving a URL ending in /0; after a fetch that
        // started at 1000 ms it ends in /1000.
        long lastFetchEventMsgTime = MuuPreferenceUtils.getLong(App.getAppContext(), "app_state", "lst_fetch_event_msg_time", 0l);
        return String.format(Locale.US, "%s/%s/app/notifications/%d",
                HttpUtil.getHost(), HttpUtil.getAppId(), lastFetchEventMsgTime);
    }
}
