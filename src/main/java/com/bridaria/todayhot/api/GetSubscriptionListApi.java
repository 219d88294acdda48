/*
 * Fetches the current user's subscription list and passes the parsed GetSubscriptionList object
 * unchanged to the inherited callback under the GetSubscriptions tag. It takes no parameters,
 * because the URL is built from the host and app id alone. The request is built on
 * App.getAppContext(), so no context has to be passed in.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.GetSubscriptionList;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

public class GetSubscriptionListApi extends BaseApi{
	
	public GetSubscriptionListApi()
	{
	}

	@Override
	public void get() {
		LogUtils.d("enter : "+getRequestUrl());
		Context context = App.getAppContext();
		 Ion.with(context)
			.load(getRequestUrl())
			.setHeader("userId",String.valueOf(HttpUtil.getUserId()))
			.setHeader("deviceId",Util.getDeviceId())
			.setHeader("thirdPartyUserId",HttpUtil.getThirdPartyUserId())
			.setHeader("sessionId",HttpUtil.getSessionId())
			.setHeader("userType",HttpUtil.getUserType())
			.as(GetSubscriptionList.class)
		    .withResponse()
		    .setCallback(new FutureCallback<Response<GetSubscriptionList>>() {
                @Override
                public void onCompleted(Exception e, Response<GetSubscriptionList> result) {
                    if (e != null) {
                    	// 发生异常
                    	e.printStackTrace();
                    	if(callback!=null){
                    		// -1 stands for a thrown exception here and also for a 200 reply whose
                    		// body parsed to null further down; other failures carry the real HTTP
                    		// status.
                    		callback.onHttpError(ApiCallback.GetSubscriptions, -1);
                    	}
                    }else{
                    	if(result.getHeaders().code()==200){
                    		//下载成功
                            if(result.getResult()==null){
                            	//无数据返回
                        		if(callback!=null){
                        			callback.onHttpError(ApiCallback.GetSubscriptions, -1);
                        		}
                        	}else{
                        		//返回
                        		if(callback!=null){
                        			// Unlike the section toasts call, the whole result object is
                        			// forwarded here, not a list pulled out of it.
                        			callback.onGetResult(ApiCallback.GetSubscriptions, result.getResult());
                        		}
                        	}
                    	}else{
                    		if(callback!=null){
                    			callback.onHttpError(ApiCallback.GetSubscriptions, result.getHeaders().code());
                    		}
                    	}
                    }
                }
            });
	}
	
    private String getRequestUrl(){
        // No number is formatted, so no Locale is given; for example host h and app a yield
        // h/a/user/subscription.
        return String.format("%s/%s/user/subscription", HttpUtil.getHost(),HttpUtil.getAppId());
    }

}
