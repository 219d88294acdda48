/*
 * Fetches the toasts of one section from the server and hands the list to the inherited callback.
 * get() builds the URL from the section id given at construction and sends it with the per-user
 * session headers. Ion parses the body into GetToastsResult, and the completion handler then
 * reports either the toast list or an error code, each tagged GetSectionToast.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.GetToastsResult;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.List;
import java.util.Locale;

public class GetSectionToastsApi extends BaseApi{
	
	Context ctx;
	int sectionid;
	public GetSectionToastsApi(Context ctx,int sectionid)
	{
		this.ctx = ctx;
		this.sectionid = sectionid;
	}
	@Override
	public void get() {
		LogUtils.d(getRequestUrl());

		 Ion.with(ctx)
			.load(getRequestUrl())
			.setHeader("userId",String.valueOf(HttpUtil.getUserId()))
			.setHeader("deviceId",Util.getDeviceId())
			.setHeader("thirdPartyUserId",HttpUtil.getThirdPartyUserId())
			.setHeader("sessionId",HttpUtil.getSessionId())
			.setHeader("userType",HttpUtil.getUserType())
			.as(GetToastsResult.class)
	            .withResponse()
	            .setCallback(new FutureCallback<Response<GetToastsResult>>() {
	                @Override
	                public void onCompleted(Exception e, Response<GetToastsResult> result) {
	                    if (e != null) {
	                    	// 发生异常
	                    	e.printStackTrace();
	                    	if(callback!=null){
	                    		// -1 marks a thrown exception, and the same code is reused below
	                    		// for an empty body, so callers cannot tell these two apart; a
	                    		// real HTTP failure passes its own status code instead.
	                    		callback.onHttpError(ApiCallback.GetSectionToast, -1);
	                    	}
	                    }else{
	                    	// Only status 200 counts as success; any other status, for example
	                    	// 404, goes to onHttpError with that code.
	                    	if(result.getHeaders().code()==200){
	                    		//下载成功
	                            if(result.getResult()==null){
	                            	//无数据返回
	                        		if(callback!=null){
	                        			callback.onHttpError(ApiCallback.GetSectionToast, -1);
	                        		}
	                        	}else{
	                        		LogUtils.d(result.getResult().toString());
	                        		// The inner list is forwarded as it is, so it may be null or
	                        		// empty when the server sent no toasts, and callers must
	                        		// handle that.
	                        		List<Toast> toasts = result.getResult().getToasts();
	                        		if(callback!=null)
	                        			callback.onGetResult(ApiCallback.GetSectionToast, toasts);
	                        	}
	                    	}else{
	                    		if(callback!=null){
	                    			callback.onHttpError(ApiCallback.GetSectionToast, result.getHeaders().code());
	                    		}
	                    	}	
	                    }
	                }
	            });
		
	}
	
    private String getRequestUrl(){
        // Locale.US keeps %d in ASCII digits whatever the device locale; for example host h, app a
        // and section 7 give h/a/section/toasts/7.
        return String.format(Locale.US, "%s/%s/section/toasts/%d", HttpUtil.getHost(),HttpUtil.getAppId(),this.sectionid);
    }

}
