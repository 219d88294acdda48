/*
 * Hands each incoming intent to WeChatConnector with this activity as the event handler, passes
 * any login response on, and finishes without showing anything.
 */
package com.bridaria.todayhot.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridaria.todayhot.sns.WeChatConnector;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat answers to: a login answer goes on to WeChatConnector, then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatConnector.getInst().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent.
        setIntent(intent);
        WeChatConnector.getInst().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other kinds are ignored.
        if (resp instanceof SendAuth.Resp) {
            WeChatConnector.getInst().handleLoginResponse((SendAuth.Resp) resp);
        }
    }
}
