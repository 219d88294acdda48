/*
 * Declares the request ids and the listener that each request class reports to. Results arrive
 * through onGetResult and failures through onHttpError, each tagged with the request's id so one
 * listener can serve several requests.
 */
package com.bridaria.todayhot.api;

public interface ApiCallback {
    public static final int GetToasts  = 1;
    public static final int GetAlbums  = 2;
    public static final int GetSections = 3;
    public static final int GetSection  = 5;
    public static final int GetToastMsg = 6;
    public static final int GetEventMsg = 7;
    public static final int PostFeedBack = 8;
    public static final int PostToastReply = 9;
    public static final int GetSectionToast = 10;
    public static final int GetAppCover = 11;
    public static final int PostUserRelation = 12;
    public static final int PostToast     = 13;
    public static final int GetAlbumsV2   = 14;
    public static final int GetAlbum      = 15;
    public static final int GetFetaureOpt = 16;
    public static final int GetSubscriptions = 17;
    public static final int Subscribe = 18;
    public static final int PostSubscribeReadUpdate = 19;

    /**
     * result is the parsed response body, never null when delivered by the request classes shown
     * here.
     */
    public void onGetResult(int apiId, Object result);
    /**
     * error is the HTTP status of a non-200 response, or -1 when the request failed or a 200 body
     * was not parsed.
     */
    public void onHttpError(int apiId, int error);
}
