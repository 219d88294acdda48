/*
 * Fetches the option of one feature, named at construction, and passes the parsed FeatureOption to
 * the listener under the GetFetaureOpt id. Failures map to -1 or the HTTP status, as in the other
 * requests.
 */
package com.bridaria.todayhot.api;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.FeatureOption;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

/**
 * Get feature option
 */
public class GetFeatureOption extends BaseApi {

	/**
	 * Set once by the constructor, so a different feature needs a new instance.
	 */
	private String featureName;
	public GetFeatureOption(String featureName) {
		this.featureName = featureName;
	}

	@Override
	public void get() {
		LogUtils.i("Request url: " + getRequestUrl());
		Ion.with(App.getAppContext()).load(getRequestUrl())
				.setHeader("userId", String.valueOf(HttpUtil.getUserId()))
				.setHeader("deviceId", Util.getDeviceId())
				.setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
				.setHeader("sessionId", HttpUtil.getSessionId())
				.setHeader("userType", HttpUtil.getUserType())
				.as(FeatureOption.class)
				.withResponse()
				.setCallback(new FutureCallback<Response<FeatureOption>>() {
					@Override
					public void onCompleted(Exception e, Response<FeatureOption> result) {
						if (e != null) {
							e.printStackTrace();
							if (callback != null) {
								callback.onHttpError(ApiCallback.GetFetaureOpt, -1);
							}
							return;
						}
						// Only a 200 with a parsed body succeeds, and any other status is passed
						// through as the error.
						if (result.getHeaders().code() == 200) {
							if (result.getResult() == null) {
								if (callback != null) {
									callback.onHttpError(ApiCallback.GetFetaureOpt, -1);
								}
								return;
							}
							if (callback != null) {
								callback.onGetResult(ApiCallback.GetFetaureOpt, result.getResult());
							}
						} else {
							if (callback != null) {
								callback.onHttpError(ApiCallback.GetFetaureOpt, result.getHeaders().code());
							}
						}
					}
				});
	}

	private String getRequestUrl() {
		// featureName goes into the path as given, with no encoding, so it has to be a valid
		// single path segment; a null name would be written as the text null.
		return String.format("%s/%s/app/option/%s", HttpUtil.getHost(), HttpUtil.getAppId(), featureName);
	}
}
