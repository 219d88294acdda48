/*
 * Fetches the toasts attached to one picture, fixed at construction, and hands the listener only
 * the toast list taken out of the parsed GetToastsResult, not the wrapper. There is no paging
 * state, so each get asks for the same first page. Failures map to -1 or the HTTP status, as in
 * the other requests.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.GetToastsResult;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.List;
import java.util.Locale;

/**
 * Get picture's toasts
 */
public class GetPictureToastsApi extends BaseApi {

    Context ctx;
    /**
     * Set only by the constructor, so each instance always asks for the same picture's toasts.
     */
    int pictureId;

    public GetPictureToastsApi(Context ctx, int pictureId) {
        this.ctx = ctx;
        this.pictureId = pictureId;
    }

    public void get() {
        LogUtils.d(getRequestUrl());
        Ion.with(ctx).load(getRequestUrl())
                .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
                .setHeader("deviceId", Util.getDeviceId())
                .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
                .setHeader("sessionId", HttpUtil.getSessionId())
                .setHeader("userType", HttpUtil.getUserType())
                .as(GetToastsResult.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<GetToastsResult>>() {
                    @Override
                    public void onCompleted(Exception e, Response<GetToastsResult> result) {
                        // A transport failure is reported as -1, and result is not read.
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetToasts, -1);
                            }
                            return;
                        }
                        if (result.getHeaders().code() == 200) {
                            if (result.getResult() == null) {
                                if (callback != null) {
                                    callback.onHttpError(ApiCallback.GetToasts, -1);
                                }
                                return;
                            }
                            // Whatever getToasts returns, including an empty list, is passed on
                            // unchanged.
                            List<Toast> toasts = result.getResult().getToasts();
                            if (callback != null) {
                                // The listener receives the List<Toast> itself as the Object
                                // result and must cast it to that type, not to GetToastsResult.
                                callback.onGetResult(ApiCallback.GetToasts, toasts);
                            }
                        } else {
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetToasts, result.getHeaders().code());
                            }
                        }
                    }
                });
    }

    /**
     * For picture 42 this gives host/appId/toasts/42/1/100.
     */
    private String getRequestUrl() {
        // page 1, page size 100
        return String.format(Locale.US, "%s/%s/toasts/%d/%d/%d",
                HttpUtil.getHost(), HttpUtil.getAppId(), pictureId, 1, 100);
    }
}
