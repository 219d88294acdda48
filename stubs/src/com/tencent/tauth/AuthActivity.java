/*
 * Stand-in for QQ's authorization screen (the QQ app that the Tencent QQ SDK starts for a
 * sign-in): QQ is signed in to one local user, who agrees at once; the screen answers its caller
 * with result 10101 and the token JSON (openid, access_token, expires_in in seconds), which
 * Tencent.handleResultData reads. Needs an <activity> entry in the app's manifest.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class AuthActivity extends Activity {
    static final String EXTRA_RESPONSE = "qq.auth.response";
    static final int RESULT_LOGIN = 10101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESPONSE, "{\"ret\":0,\"openid\":\"qq-openid-1\",\"access_token\":\"qq-token-"
                + UUID.randomUUID() + "\",\"expires_in\":7776000}");
        setResult(RESULT_LOGIN, data);
        finish();
    }
}
