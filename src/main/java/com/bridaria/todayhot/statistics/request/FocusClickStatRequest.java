/*
 * Builds the POST for a focus-image click. The banner index and screen location are kept from the
 * constructor, and getParams packs them with the device, user, time and channel values into one
 * JSON object. That object is sent as the single data form field.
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

public class FocusClickStatRequest extends AbsRequest
{
    private static final String sPath = "/api/app/appadstat.sdo";

    private final int mBannerIdx;
    private final int mScreenLocation;

    public FocusClickStatRequest(int bannerIdx, int screenLocation) {
        super(sPath);
        mBannerIdx = bannerIdx;
        mScreenLocation = screenLocation;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley calls getParams when it builds the request body, so the visit time is taken then,
        // not at the moment of the click. The int values go out as text, so an index of 0 is sent
        // as "0".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StatConst.KEY_DEVICE_ID, Util.getDeviceId());
            jsonObject.put(StatConst.KEY_USER_ID, String.valueOf(HttpUtil.getUserId()));
            jsonObject.put(StatConst.KEY_BANNER_INDEX, String.valueOf(mBannerIdx));
            jsonObject.put(StatConst.KEY_SCREEN_LOC, String.valueOf(mScreenLocation));
            jsonObject.put(StatConst.KEY_VISIT_TIME, TimeUtil.formatYmsHmsNow());
            jsonObject.put(StatConst.KEY_CHANNEL, Util.getUmengChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> params = new HashMap<>();
        params.put(StatConst.KEY_DATA, jsonObject.toString());
        return params;
    }
}
