/*
 * Fetches the app cover for the configured app and passes the parsed AppCover to the listener.
 * Failures map to -1 or the HTTP status, as in the other requests.
 */
package com.bridaria.todayhot.api;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.AppCover;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

public class GetCoverApi extends BaseApi {

	@Override
	public void get() {
		LogUtils.d("enter : " + getRequestUrl());
		// Uses the application context from App, so this class needs no Context to construct.
		Ion.with(App.getAppContext()).load(getRequestUrl())
				.setHeader("userId", String.valueOf(HttpUtil.getUserId()))
				.setHeader("deviceId", Util.getDeviceId())
				.setHeader("thirdPartyUserId", HttpUtil.getThirdPartyUserId())
				.setHeader("sessionId", HttpUtil.getSessionId())
				.setHeader("userType", HttpUtil.getUserType())
				.as(AppCover.class)
				.withResponse()
				.setCallback(new FutureCallback<Response<AppCover>>() {
					@Override
					public void onCompleted(Exception e, Response<AppCover> result) {
						if (e != null) {
							e.printStackTrace();
							if (callback != null) {
								callback.onHttpError(ApiCallback.GetAppCover, -1);
							}
							return;
						}
						// Only a 200 with a parsed body reaches onGetResult; for example a 500
						// goes to onHttpError as 500.
						if (result.getHeaders().code() == 200) {
							if (result.getResult() == null) {
								if (callback != null) {
									callback.onHttpError(ApiCallback.GetAppCover, -1);
								}
								return;
							}
							if (callback != null) {
								callback.onGetResult(ApiCallback.GetAppCover, result.getResult());
							}
						} else {
							if (callback != null) {
								callback.onHttpError(ApiCallback.GetAppCover, result.getHeaders().code());
							}
						}
					}
				});
	}

	private String getRequestUrl() {
		// The URL has only the host and app id and no number, so no Locale is passed, unlike the
		// other requests.
		return String.format("%s/%s/app/cover", HttpUtil.getHost(), HttpUtil.getAppId());
	}
}
