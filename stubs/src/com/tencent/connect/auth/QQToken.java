/*
 * Stand-in for the Tencent QQ SDK's QQToken: open id, access token and expiry time (ms).
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
    private String mOpenId;
    private String mAccessToken;
    private long mExpiresTime;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mAccessToken)
                && System.currentTimeMillis() < mExpiresTime;
    }
}
