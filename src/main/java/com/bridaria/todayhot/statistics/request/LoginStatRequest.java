/*
 * Builds the POST sent after a successful login. It carries no constructor data; the device id,
 * user id, login time and channel are all read when Volley asks for the params, then wrapped as
 * JSON in the data field.
 */
package com.bridaria.todayhot.statistics.request;

import com.android.volley.AuthFailureError;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.TimeUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStatRequest extends AbsRequest
{
    private static final String sPath = "/api/app/appLoginStat.sdo";

    public LoginStatRequest() {
        super(sPath);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StatConst.KEY_DEVICE_ID, Util.getDeviceId());
            jsonObject.put(StatConst.KEY_USER_ID, String.valueOf(HttpUtil.getUserId()));

            jsonObject.put(StatConst.KEY_LOGIN_TIME, TimeUtil.formatYmsHmsNow());
            jsonObject.put(StatConst.KEY_CHANNEL, Util.getUmengChannel());
        } catch (JSONException e) {
            // A JSONException here is only printed, and any keys already put are still sent.
            e.printStackTrace();
        }

        final Map<String, String> params = new HashMap<>();
        params.put(StatConst.KEY_DATA, jsonObject.toString());
        return params;
    }
}
