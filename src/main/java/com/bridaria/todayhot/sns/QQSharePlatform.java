/*
 * Turns each of the three share kinds into one Tencent share bundle and sends it through
 * QQConnector. The isQzone flag, fixed at construction, decides between Qzone and a QQ friend. One
 * listener shows a success, failure or cancel toast for every share.
 */
package com.bridaria.todayhot.sns;

import android.app.Activity;
import android.os.Bundle;

import com.bridaria.todayhot.utils.ToastHelper;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Shares to QQ friends or to Qzone; QQ fetches the image from its URL itself.
 */
public class QQSharePlatform implements AbsSharePlatform {
    private boolean isQzone;

    public QQSharePlatform(boolean isQzone) {
        this.isQzone = isQzone;
    }

    @Override
    public void shareWebPage(Activity activity, String imageUrl, String targetUrl, String title,
                             String description) {
        Bundle params = buildParams(QQShare.SHARE_TO_QQ_TYPE_DEFAULT, imageUrl, targetUrl, title, description);
        QQConnector.getInst().share(activity, params, isQzone, shareListener);
    }

    @Override
    public void shareAudio(Activity activity, String audioUrl, String imageUrl, String targetUrl,
                           String title, String description) {
        // Audio shares carry the common title, summary, target and image keys plus the audio URL,
        // which only this type uses.
        Bundle params = buildParams(QQShare.SHARE_TO_QQ_TYPE_AUDIO, imageUrl, targetUrl, title, description);
        params.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, audioUrl);
        QQConnector.getInst().share(activity, params, isQzone, shareListener);
    }

    @Override
    public void shareImage(Activity activity, String imageUrl, String targetUrl, String title,
                           String description) {
        Bundle params = buildParams(QQShare.SHARE_TO_QQ_TYPE_IMAGE, imageUrl, targetUrl, title, description);
        QQConnector.getInst().share(activity, params, isQzone, shareListener);
    }

    private Bundle buildParams(int type, String imageUrl, String targetUrl, String title,
                               String description) {
        Bundle params = new Bundle();
        // The type key decides how QQ presents the share; all three methods fill the same four
        // text and URL keys, so only the type and the audio extra differ.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, type);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        return params;
    }

    /**
     * One listener instance serves all three methods, so every share type shows the same three
     * messages.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastHelper.toastMessage("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastHelper.toastMessage("分享失败");
        }

        @Override
        public void onCancel() {
            ToastHelper.toastMessage("分享取消");
        }
    };
}
