/*
 * Weibo entry on the share board. Each of the three share calls passes its arguments unchanged to
 * the matching WBRedirectActivity starter, which builds and sends the share from its own screen,
 * so nothing here depends on the Weibo SDK directly.
 */
package com.bridaria.todayhot.sns;

import android.app.Activity;

public class WBSharePlatform implements AbsSharePlatform {

    @Override
    public void shareWebPage(Activity activity, String imageUrl, String targetUrl, String title,
                             String description) {
        WBRedirectActivity.startShareWebPage(activity, imageUrl, targetUrl, title, description);
    }

    @Override
    public void shareAudio(Activity activity, String audioUrl, String imageUrl, String targetUrl,
                           String title, String description) {
        WBRedirectActivity.startShareAudio(activity, audioUrl, imageUrl, targetUrl, title, description);
    }

    @Override
    public void shareImage(Activity activity, String imageUrl, String targetUrl, String title,
                           String description) {
        WBRedirectActivity.startShareImage(activity, imageUrl, targetUrl, title, description);
    }
}
