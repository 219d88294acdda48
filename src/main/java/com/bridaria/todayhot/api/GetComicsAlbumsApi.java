/*
 * Pages through the album list, keeping the next page number and whether more pages remain from
 * one call to the next. get does nothing while an earlier request is in flight or once paging has
 * ended. The callback advances the page only after a non-empty page and ends paging on a transport
 * failure, a non-200 status or an empty page. reset starts again from page 1.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.GetAlbumsResult;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

/**
 * Get Album
 */
public class GetComicsAlbumsApi extends BaseApi {

    Context ctx;
    int pageId;
    private static final int PAGE_SIZE = 10;
    boolean hasMoreAlbums;
    boolean isOngoing = false;

    public GetComicsAlbumsApi(Context ctx) {
        this.ctx = ctx;
        pageId = 1;
        hasMoreAlbums = true;
    }

    public void get() {
        LogUtils.d(getRequestUrl());
        if (isOngoing) {
            LogUtils.d("albums request is ongoing");
            return;
        }
        isOngoing = true;

        // The in-flight flag was raised just above, so it must be lowered here or every later get
        // would be dropped.
        if (!hasMoreAlbums) {
            LogUtils.d("already reach oldest comics");
            isOngoing = false;
            return;
        }

        Ion.with(ctx).load(getRequestUrl())
                .setHeader("userId", String.valueOf(HttpUtil.getUserId()))
                .setHeader("deviceId", Util.getDeviceId())
                .setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
                .setHeader("sessionId", HttpUtil.getSessionId())
                .setHeader("userType", HttpUtil.getUserType())
                .as(GetAlbumsResult.class)
                .withResponse()
                .setCallback(new FutureCallback<Response<GetAlbumsResult>>() {
                    @Override
                    public void onCompleted(Exception e, Response<GetAlbumsResult> result) {
                        isOngoing =false;
                        if (e != null) {
                            e.printStackTrace();
                            // A transport failure ends paging, and get then does nothing until
                            // reset is called.
                            hasMoreAlbums = false;
                            if (callback != null)
                                callback.onHttpError(ApiCallback.GetAlbums, -1);
                            return;
                        }
                        if (result.getHeaders().code() == 200) {
                            // An unparsed body leaves pageId and hasMoreAlbums unchanged, so the
                            // next get asks for the same page again.
                            if (result.getResult() == null) {
                                if (callback != null)
                                    callback.onHttpError(ApiCallback.GetAlbums, -1);
                                return;
                            }
                            // A page without albums is past the last one: it ends paging and is
                            // not counted.
                            if (result.getResult().getAlbums() == null || result.getResult().getAlbums().isEmpty())
                                hasMoreAlbums = false;
                            else
                                pageId++;
                            // pageId has already moved on by now, so getPage inside the listener
                            // gives the page the next get will load: after page 1 succeeds it
                            // returns 2.
                            if (callback != null)
                                callback.onGetResult(ApiCallback.GetAlbums, result.getResult());
                        }
                        else {
                            if (callback != null)
                                callback.onHttpError(ApiCallback.GetAlbums, result.getHeaders().code());
                            // This is set only after the listener has run, so hasMoreAlbums still
                            // reads true inside onHttpError.
                            hasMoreAlbums = false;
                        }
                    }
                });
    }

    // app/albums/v3/1
    private String getRequestUrl() {
        return String.format(Locale.US, "%s/%s/app/albums/v3/%d",
                HttpUtil.getHost(), HttpUtil.getAppId(), pageId);
    }

    public boolean hasMoreAlbums() {
        return hasMoreAlbums;
    }

    /**
     * isOngoing is left alone, so a request already in flight still completes and, if its page is
     * non-empty, moves pageId from 1 to 2.
     */
    public void reset(){
        pageId = 1;
        hasMoreAlbums = true;
    }

    public int getPage () {
        return pageId;
    }

    public boolean isOngoing() {
        return isOngoing;
    }
}
