/*
 * Builds the POST that records a comic being opened. The comic id and name from the constructor
 * join the device, user, time and channel values in a JSON object, which is sent as the data
 * field.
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

public class ReadComicStatRequest extends AbsRequest
{
    private static final String sPath = "/api/app/appcomicstat.sdo";

    private final int mComicId;
    private final String mComicName;

    public ReadComicStatRequest(int comicId, String comicName) {
        super(sPath);
        mComicId = comicId;
        mComicName = comicName;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StatConst.KEY_DEVICE_ID, Util.getDeviceId());
            jsonObject.put(StatConst.KEY_USER_ID, String.valueOf(HttpUtil.getUserId()));
            // The id is sent as text, so 1024 becomes "1024". In org.json, putting a null value
            // removes the key, so a null comic name leaves comicName out of the JSON.
            jsonObject.put(StatConst.KEY_COMIC_ID, String.valueOf(mComicId));
            jsonObject.put(StatConst.KEY_COMIC_NAME, mComicName);
            jsonObject.put(StatConst.KEY_READ_TIME, TimeUtil.formatYmsHmsNow());
            jsonObject.put(StatConst.KEY_CHANNEL, Util.getUmengChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> params = new HashMap<>();
        params.put(StatConst.KEY_DATA, jsonObject.toString());
        return params;
    }
}
