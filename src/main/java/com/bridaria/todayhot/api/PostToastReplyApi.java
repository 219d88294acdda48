/*
 * Posts a reply to an existing toast on a comic picture. Callers supply the toast being answered,
 * its picture and the reply text, plus optional album and section ids, then call post(). post()
 * builds a JSON body and sends it to a URL that carries the answered toast's id. It reports the
 * parsed PostReplyResult, or an error code, under PostToastReply to the inherited callback.
 */
package com.bridaria.todayhot.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.PostReplyResult;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

import java.util.Locale;

public class PostToastReplyApi extends BaseApi{
	private Context mCtx;
	Toast toast;
	ComicsPicture picture;
	int albumId;
	int sectionId;
	/**
	 * The reply text; post() sends nothing while it is null.
	 */
	String content;
	public PostToastReplyApi(Context ctx){
		mCtx = ctx.getApplicationContext();
	}
	
	public PostToastReplyApi setToastAndPicture(Toast toast,ComicsPicture pic)
	{
		this.toast = toast;
		this.picture = pic;
		return this;
	}
	
	public PostToastReplyApi setContent(String content)
	{
		this.content = content;
		return this;
	}
	
    @Override
    public void post(){
    	// Missing input is only logged, unlike PostToastApi, which throws. No request is sent and
    	// no callback fires, so a caller waiting on the callback hears nothing.
    	if(toast==null || content==null || picture==null){
    		LogUtils.d("invalid picture");
    	}else{
    		LogUtils.d(getPostUrl());
    		Gson gson = new Gson();
    		JsonObject toastJ = new JsonObject();
    		toastJ.addProperty("picture_id", picture.getId());
    		toastJ.addProperty("user_id", HttpUtil.getUserId());
    		// target_user_id is the author of the toast being answered, while user_id is the user
    		// who is replying.
    		toastJ.addProperty("target_user_id",toast.getUserId());
    		toastJ.addProperty("content",this.content);
    		// a reply to a reply points at the original toast
    		if(toast.getIsReply()==0)
    			toastJ.addProperty("toast_id",toast.getId());
    		else
    			toastJ.addProperty("toast_id", toast.getOriginalId());
    		// Album and section ids stay 0 unless their setters were called.
    		toastJ.addProperty("album_id", albumId);
    		toastJ.addProperty("section_id", sectionId);
            LogUtils.d(toastJ.toString());
    		JsonParser parser = new JsonParser();

    		// For a reply to a reply, the path uses the answered toast's own id, for example 55,
    		// while the body's toast_id carries the original, 9.
    		Ion.with(mCtx).load(getPostUrl())
    		.setHeader("userId",String.valueOf(HttpUtil.getUserId()))
    		.setHeader("deviceId",Util.getDeviceId())
    		.setHeader("thirdPartyUserId",HttpUtil.getThirdPartyUserId())
    		.setHeader("sessionId",HttpUtil.getSessionId())
    		.setHeader("userType",HttpUtil.getUserType())
    		.setJsonObjectBody(toastJ)
    		.as(PostReplyResult.class)
    		.withResponse()
            .setCallback(new FutureCallback<Response<PostReplyResult>>() {
                @Override
                public void onCompleted(Exception e, Response<PostReplyResult> result) {
                    if (e != null) {
                    	e.printStackTrace();
                    	if(callback!=null){
                    		callback.onHttpError(ApiCallback.PostToastReply, -1);
                    	}
                    }else{
                    	// A non-200 status reports its own code; -1 covers exceptions and a 200
                    	// reply whose body parsed to null.
                    	if(result.getHeaders().code()!=200){
                    		if(callback!=null){
                    			callback.onHttpError(ApiCallback.PostToastReply, result.getHeaders().code());
                    		}
                    	}else{
                    		if(result.getResult()==null){
                    			if(callback!=null){
                        			callback.onHttpError(ApiCallback.PostToastReply, -1);
                        		}
                    		}else{
                    			if(callback!=null){
                        			callback.onGetResult(ApiCallback.PostToastReply,result.getResult());
                        		}
                    		}
                    	}
                    }
                    }
            });

    	
    	}
    }

	public int getAlbumId() {
		return albumId;
	}

	public PostToastReplyApi setAlbumId(int albumId) {
		this.albumId = albumId;
		return this;
	}

	public int getSectionId() {
		return sectionId;
	}

	public PostToastReplyApi setSectionId(int sectionId) {
		this.sectionId = sectionId;
		return this;
	}
    
    
    private String getPostUrl(){
        // Dereferences toast, so this must only run after post() has checked that toast is not
        // null; Locale.US keeps the id in ASCII digits.
        return String.format(Locale.US,"%s/%s/toast/reply/%d", HttpUtil.getHost(), HttpUtil.getAppId(),toast.getId());
    }
    
}
