/*
 * Fetches one comics section, whose id is fixed at construction, and hands the parsed
 * ComicsSection to the listener. The request carries the same user, device and session headers as
 * the other requests here. In the callback, a transport failure or a 200 response whose body did
 * not parse reports error -1, and any other status is reported as that status. Only a parsed 200
 * body reaches onGetResult.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.bridaria.todayhot.bean.ComicsSection;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

/**
 * Get Comics Section
 */
public class GetComicsSectionApi extends BaseApi {

    Context ctx;
    /**
     * There is no setter here, so asking for a different section takes a new instance; calling get
     * again refetches the same one.
     */
    int sectionId;

    public GetComicsSectionApi(Context ctx, int sectionId) {
        this.ctx = ctx;
        this.sectionId = sectionId;
    }

    public void get() {
        Ion.with(ctx).load(getRequestUrl())
                .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
                .setHeader("deviceId", Util.getDeviceId())
                .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
                .setHeader("sessionId", HttpUtil.getSessionId())
                .setHeader("userType", HttpUtil.getUserType())
                .as(ComicsSection.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<ComicsSection>>() {
                    @Override
                    public void onCompleted(Exception e, Response<ComicsSection> result) {
                        // Returns after reporting, so result is not read after a failure.
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetSection, -1);
                            }
                            return;
                        }
                        // A 201 or 304 response also takes the error branch, with that code passed
                        // to onHttpError, because only 200 is treated as success.
                        if (result.getHeaders().code() == 200) {
                            if (result.getResult() == null) {
                                if (callback != null) {
                                    callback.onHttpError(ApiCallback.GetSection, -1);
                                }
                                return;
                            }
                            // A listener that is null here drops the result silently; the section
                            // is not kept anywhere else.
                            if (callback != null) {
                                callback.onGetResult(ApiCallback.GetSection, result.getResult());
                            }
                        } else {
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetSection, result.getHeaders().code());
                            }
                        }
                    }
                });
    }

    /**
     * Writes %d in ASCII digits whatever the device locale, like the other requests here.
     */
    private String getRequestUrl() {
        return String.format(Locale.US, "%s/%s/app/section/%d",
                HttpUtil.getHost(), HttpUtil.getAppId(), sectionId);
    }
}
