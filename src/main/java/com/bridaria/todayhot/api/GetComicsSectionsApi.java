/*
 * Fetches the list of sections of one album, whose id is fixed at construction, and passes the
 * parsed GetAlbumSectionsResult to the listener. The URL is logged before the request goes out.
 * Failures map as in the other requests: -1 for a transport failure or a 200 with no parsed body,
 * and the status code for any other response.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.GetAlbumSectionsResult;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

/**
 * Get sections of comics album
 */
public class GetComicsSectionsApi extends BaseApi {

    Context ctx;
    /**
     * Set only by the constructor, so one instance always asks for the same album.
     */
    int albumId;

    public GetComicsSectionsApi(Context ctx, int albumId) {
        this.ctx = ctx;
        this.albumId = albumId;
    }

    public void get() {
        LogUtils.d(getRequestUrl());
        Ion.with(ctx).load(getRequestUrl())
                .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
                .setHeader("deviceId", Util.getDeviceId())
                .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
                .setHeader("sessionId", HttpUtil.getSessionId())
                .setHeader("userType", HttpUtil.getUserType())
                .as(GetAlbumSectionsResult.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<GetAlbumSectionsResult>>() {
                    @Override
                    public void onCompleted(Exception e, Response<GetAlbumSectionsResult> result) {
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetSections, -1);
                            }
                            return;
                        }
                        // Only 200 is success; for example a 404 reaches onHttpError as 404, not
                        // as -1.
                        if (result.getHeaders().code() == 200) {
                            if (result.getResult() == null) {
                                if (callback != null) {
                                    callback.onHttpError(ApiCallback.GetSections, -1);
                                }
                                return;
                            }
                            // The listener is checked when the response arrives, so one removed
                            // with setCallback(null) while the request is in flight gets nothing.
                            if (callback != null) {
                                callback.onGetResult(ApiCallback.GetSections, result.getResult());
                            }
                        } else {
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetSections, result.getHeaders().code());
                            }
                        }
                    }
                });
    }

    /**
     * For album 7 this gives host/appId/app/album/all/7.
     */
    private String getRequestUrl() {
        return String.format(Locale.US, "%s/%s/app/album/all/%d",
                HttpUtil.getHost(), HttpUtil.getAppId(), albumId);
    }
}
