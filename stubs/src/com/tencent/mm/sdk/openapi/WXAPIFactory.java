/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it: WeChat is installed
 * and signed in; each request is taken, kept in lastRequest (for tests), and answered as WeChat
 * does, by starting the app's <package>.wxapi.WXEntryActivity with errCode 0 and, for a sign-in,
 * a fresh authorization code; handleIntent reads that intent and hands the answer to the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wx.resp.errcode";
    private static final String EXTRA_TRANSACTION = "wx.resp.transaction";
    private static final String EXTRA_CODE = "wx.resp.code";

    /** The last request the app sent to WeChat. */
    public static BaseReq lastRequest;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here, unlike the SDK, which reports whether WeChat is installed on
                // the device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, 0);
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra(EXTRA_CODE, "wx-code-" + UUID.randomUUID());
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra(EXTRA_CODE)) {
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(EXTRA_CODE);
                    resp = authResp;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
