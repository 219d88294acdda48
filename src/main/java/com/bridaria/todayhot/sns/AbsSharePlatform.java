package com.bridaria.todayhot.sns;

import android.app.Activity;

/**
 * One share target of the share board (WeChat, Moments, QQ, Qzone, Weibo).
 */
public interface AbsSharePlatform {

    void shareWebPage(Activity activity, String imageUrl, String targetUrl, String title,
                      String description);

    /**
     * Takes the audio URL on top of the web-page arguments; QQSharePlatform adds it to the same
     * parameters.
     */
    void shareAudio(Activity activity, String audioUrl, String imageUrl, String targetUrl,
                    String title, String description);

    void shareImage(Activity activity, String imageUrl, String targetUrl, String title,
                    String description);
}
