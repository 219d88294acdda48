/*
 * Builds the POST that records a comic being shared to a given platform. Besides the comic id,
 * name and platform from the constructor, getParams adds the device and user ids, the share time
 * and the channel. It also adds four account fields read from AccountManager at that moment, and
 * all of these are serialized into the data form field.
 */
package com.bridaria.todayhot.statistics.request;

import com.android.volley.AuthFailureError;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.TimeUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareComicStatRequest extends AbsRequest
{
    private static final String sPath = "/api/app/appsharestat.sdo";

    private final String mComicId;
    private final String mComicName;
    private final String mSnsPlatForm;

    public ShareComicStatRequest(String comicId, String comicName, String snsPlatForm) {
        super(sPath);

        mComicId = comicId;
        mComicName = comicName;
        mSnsPlatForm = snsPlatForm;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StatConst.KEY_DEVICE_ID, Util.getDeviceId());
            jsonObject.put(StatConst.KEY_USER_ID, String.valueOf(HttpUtil.getUserId()));
            // Here the id is a String and goes in unchanged, whereas ReadComicStatRequest converts
            // an int. A null id, name or platform drops that key from the JSON.
            jsonObject.put(StatConst.KEY_COMIC_ID, mComicId);
            jsonObject.put(StatConst.KEY_COMIC_NAME, mComicName);
            jsonObject.put(StatConst.KEY_SNS_PLATFORM, mSnsPlatForm);
            jsonObject.put(StatConst.KEY_SHARE_TIME, TimeUtil.formatYmsHmsNow());

            // AccountManager is queried when Volley builds the body, not when the share happened,
            // so if the account changes in between, the newer account is what gets sent.
            final AccountManager accountMgr = AccountManager.getInst();
            jsonObject.put(StatConst.KEY_ACCOUNT_TYPE, accountMgr.getAccountType());
            jsonObject.put(StatConst.KEY_ACCOUNT_ID, accountMgr.getAccountId());

            jsonObject.put(StatConst.KEY_ACCOUNT_NAME, accountMgr.getAccountName());
            jsonObject.put(StatConst.KEY_ACCOUNT_ICON, accountMgr.getAccountIcon());
            jsonObject.put(StatConst.KEY_CHANNEL, Util.getUmengChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> params = new HashMap<>();
        params.put(StatConst.KEY_DATA, jsonObject.toString());
        return params;
    }
}
