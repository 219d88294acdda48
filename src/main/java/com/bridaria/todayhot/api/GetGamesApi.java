/*
 * Fetches a list of games one page at a time from the server and reports each outcome through the
 * inherited callback. Each get() sends one request for the current page, with user, device and
 * session headers. The completion handler then advances pageId and updates hasMoreItems, so the
 * next get() asks for the following page. The isOngoing flag stops a second get() from starting
 * while one is in flight, and once hasMoreItems is false get() does nothing until reset() starts
 * again from page 1.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.bean.GetGamesResult;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.List;
import java.util.Locale;

public class GetGamesApi extends BaseApi {
    private static final int PAGE_SIZE = 10;
    int pageId;
    boolean hasMoreItems;
    Context ctx;
    /**
     * Set in get() before the request and cleared first thing in the completion handler, whatever
     * the outcome.
     */
    boolean isOngoing = false;

    public GetGamesApi(Context ctx) {
        this.ctx = ctx;
        pageId = 1;
        hasMoreItems = true;
    }

    @Override
    public void get() {
        LogUtils.d(getRequestUrl());
        if (isOngoing){
            LogUtils.d("games request is ongoing");
            return;
        }
        if (!hasMoreItems) {
            LogUtils.d("already reach oldest games");
            return;
        }
        isOngoing = true;
        Ion.with(ctx).load(getRequestUrl()).setHeader("userId", String.valueOf(HttpUtil.getUserId()))
        .setHeader("deviceId", Util.getDeviceId()).setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
        .setHeader("sessionId", HttpUtil.getSessionId()).setHeader("userType", HttpUtil.getUserType())

                .as(GetGamesResult.class).withResponse().setCallback(new FutureCallback<Response<GetGamesResult>>() {
            @Override
            public void onCompleted(Exception e, Response<GetGamesResult> response) {
                isOngoing = false;
                if (e != null) {
                    e.printStackTrace();
                    // A transport failure also ends paging, so later get() calls return at once
                    // until reset().
                    hasMoreItems = false;
                    if (callback != null) {
                        callback.onHttpError(4, -1);
                    }
                } else {
                    if (response.getHeaders().code() == 200) {
                        // A 200 with no parsed body leaves pageId and hasMoreItems as they were,
                        // so the next get() asks for the same page again.
                        if (response.getResult() == null) {
                            //show something wrong
                            if (callback != null) {
                                callback.onHttpError(4, -1);
                            }
                        } else {
                            List<Game> games = response.getResult().getGames();
                            if (games == null || games.size() == 0) {
                                //show not more
                                hasMoreItems = false;
                            } else {
                                pageId++;

                                // A short page is taken as the last one: with PAGE_SIZE 10, a
                                // reply of 7 games moves pageId from 1 to 2 but stops further
                                // requests.
                                if (games.size() < PAGE_SIZE) {
                                    hasMoreItems = false;
                                }
                            }

                            if (callback != null) {
                                callback.onGetResult(4, response.getResult());
                            }
                        }
                    } else {
                        //show request error
                        if (callback != null) {
                            callback.onHttpError(4, response.getHeaders().code());
                        }
                        hasMoreItems = false;
                    }
                }
            }
        });
    }

    /**
     * For pageId 3 this gives host/appId/app/games/3/10; Locale.US keeps the numbers in ASCII
     * digits.
     */
    private String getRequestUrl() {
        return String.format(Locale.US, "%s/%s/app/games/%d/%d", HttpUtil.getHost(),
                HttpUtil.getAppId(), pageId, PAGE_SIZE);
    }

    public boolean hasMore() {
        return hasMoreItems;
    }

    /**
     * Restarts paging from the first page and lets get() run again after the last page or an
     * error.
     */
    public void reset() {
        pageId = 1;
        hasMoreItems = true;
    }

    public int getPage() {
        return pageId;
    }

    public boolean isOngoing(){
        return isOngoing;
    }
}
