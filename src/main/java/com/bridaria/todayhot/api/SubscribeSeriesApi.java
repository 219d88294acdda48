/*
 * Subscribes to, or cancels the subscription to, one series by putting the series id and the
 * action into the request URL, with user, device and session headers. The raw response body is
 * handed to the callback as a String. Any completed request without an exception reaches
 * onGetResult, whatever its status code. It uses App.getAppContext(), so it only works after
 * App.onCreate has run.
 */
package com.bridaria.todayhot.api;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

public class SubscribeSeriesApi extends BaseApi {

    /**
     * Defaults to subscribing; set CACEL_SUBSCRIBE to cancel instead. mSeriesId stays 0 if it is
     * never set.
     */
    private String mAction = SUBSCRIBE;
    private int mSeriesId;
    
    public static final String SUBSCRIBE = "subscribe";
    public static final String CACEL_SUBSCRIBE = "cancel";
    
    public String getmAction() {
        return mAction;
    }

    /**
     * Unlike the PostUserRelationApi setters, these return nothing and cannot be chained.
     */
    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public int getmSeriesId() {
        return mSeriesId;
    }

    public void setmSeriesId(int mSeriesId) {
        this.mSeriesId = mSeriesId;
    }

    @Override
    public void post() {

        Ion.with(App.getAppContext())
            .load(getPostUrl())
            .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
            .setHeader("deviceId", Util.getDeviceId())
            .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
            .setHeader("sessionId", HttpUtil.getSessionId())
            .setHeader("userType", HttpUtil.getUserType())
            .asString()
            .setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception ex, String response) {
                    if (ex != null) {
                        ex.printStackTrace();
                        if (callback != null) {
                            callback.onHttpError(ApiCallback.Subscribe, -1);
                        }
                    } else {
                        if (callback != null) {
                            callback.onGetResult(ApiCallback.Subscribe, response);
                        }
                    }
                }
            });
    }
    
    private String getPostUrl() {
        // Locale.US keeps the %d digits in ASCII. For example, series 42 with the cancel action
        // gives "H/A/user/subscribe/42?op=cancel".
        return String.format(Locale.US, "%s/%s/user/subscribe/%d?op=%s", 
            HttpUtil.getHost(),
            HttpUtil.getAppId(),
            mSeriesId,
            mAction);
    }

}
