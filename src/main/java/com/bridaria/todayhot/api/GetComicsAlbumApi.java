/*
 * Fetches one comics album by id and hands the parsed Album to the listener. setAlbumId must be
 * called before get, or albumId keeps its default of 0 and 0 is what goes into the URL. Each
 * request carries the user, device and session headers taken from HttpUtil and Util. The callback
 * reports a transport failure or an empty body as error -1 and a non-200 response as its status.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

/**
 * Get Album with album id
 */
public class GetComicsAlbumApi extends BaseApi {

    Context ctx;
    int albumId; // comics album id

    public GetComicsAlbumApi(Context ctx) {
        this.ctx = ctx;
    }

    public void get() {
        LogUtils.d(getRequestUrl());
        Ion.with(ctx).load(getRequestUrl())
                .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
                .setHeader("deviceId", Util.getDeviceId())
                .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
                .setHeader("sessionId", HttpUtil.getSessionId())
                .setHeader("userType", HttpUtil.getUserType())
                .as(Album.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<Album>>() {
                    @Override
                    public void onCompleted(Exception e, Response<Album> result) {
                        // e is set when the connection or body parsing failed; returning here
                        // keeps result from being read afterwards.
                        if (e != null) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetAlbum, -1);
                            }
                            return;
                        }
                        // Only status 200 counts as success, and a 200 whose body could not be
                        // parsed into an Album is still reported as -1.
                        if (result.getHeaders().code() == 200) {
                            if (result.getResult() == null) {
                                if (callback != null) {
                                    callback.onHttpError(ApiCallback.GetAlbum, -1);
                                }
                                return;
                            }
                            // The listener is looked up when the response arrives, so one cleared
                            // with setCallback(null) while the request is in flight receives
                            // nothing.
                            if (callback != null) {
                                callback.onGetResult(ApiCallback.GetAlbum, result.getResult());
                            }
                        }
                        else {
                            if (callback != null) {
                                callback.onHttpError(ApiCallback.GetAlbum, result.getHeaders().code());
                            }
                        }
                    }
                });
    }

    /**
     * For album 42 this gives host/appId/app/album/v2/42, and Locale.US keeps the id in ASCII
     * digits.
     */
    private String getRequestUrl() {
        return String.format(Locale.US, "%s/%s/app/album/v2/%d",
                HttpUtil.getHost(), HttpUtil.getAppId(), albumId);
    }

    public int getAlbumId() {
        return albumId;
    }

    /**
     * Returns this so the id can be set and get called in one chain.
     */
    public GetComicsAlbumApi setAlbumId(int albumId) {
        this.albumId = albumId;
        return this;
    }
}
