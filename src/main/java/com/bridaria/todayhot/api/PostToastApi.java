/*
 * Creates a new toast on a comic picture. Callers set the picture and the toast, and optionally
 * the album and section ids, through chained setters, then call post(). post() copies selected
 * fields into a snake_case JSON body and sends it with the session headers. It reports the parsed
 * PostToastResult, or an error code, under PostToast to the inherited callback.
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
import com.bridaria.todayhot.bean.PostToastResult;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Util;

public class PostToastApi extends BaseApi{
	private Context mCtx;
	Toast toast;
	ComicsPicture picture;
	/**
	 * albumId and sectionId default to 0 and are sent as 0 if their setters are never called.
	 */
	int albumId;
	int sectionId;
	public PostToastApi(Context ctx){
		mCtx = ctx.getApplicationContext();
	}
	
	/**
	 * Both arguments are required; post() throws if either one is still null.
	 */
	public PostToastApi setPictureAndToast(ComicsPicture picture,Toast toast){
		this.picture = picture;
		this.toast = toast;
		return this;
	}
	
    @Override
    public void post(){
    	if(picture==null || toast==null){
    		// The exception is thrown synchronously, before any request is made, so the callback
    		// is never called.
    		throw new RuntimeException("invalid toast parameters.");
    	}else{
    		LogUtils.d(getPostUrl());
    		Gson gson = new Gson();
    		JsonObject toastJ = new JsonObject();
    		// The position comes from the toast, while width and height come from the picture. For
    		// example, a toast at left 30 and top 40 on a 600 by 800 picture sends left 30, top
    		// 40, width 600 and height 800.
    		toastJ.addProperty("picture_id",picture.getId());
    		// user_id is the session's own id, the same value that goes out in the userId header.
    		toastJ.addProperty("user_id",HttpUtil.getUserId());
    		toastJ.addProperty("content", toast.getContent());
    		toastJ.addProperty("left", toast.getLeft());
    		toastJ.addProperty("top", toast.getTop());
    		toastJ.addProperty("width", picture.getWidth());
    		toastJ.addProperty("height", picture.getHeight());
    		toastJ.addProperty("album_id", albumId);
    		toastJ.addProperty("section_id", sectionId);
    		JsonParser parser = new JsonParser();

    		Ion.with(mCtx).load(getPostUrl())
    		.setHeader("userId",String.valueOf(HttpUtil.getUserId()))
    		.setHeader("deviceId",Util.getDeviceId())
    		.setHeader("thirdPartyUserId",HttpUtil.getThirdPartyUserId())
    		.setHeader("sessionId",HttpUtil.getSessionId())
    		.setHeader("userType",HttpUtil.getUserType())
    		.setJsonObjectBody(toastJ)
    		.as(PostToastResult.class)
    		.withResponse()
            .setCallback(new FutureCallback<Response<PostToastResult>>() {
                @Override
                public void onCompleted(Exception e, Response<PostToastResult> result) {
                    if (e != null) {
                    	e.printStackTrace();
                    	if(callback!=null){
                    		callback.onHttpError(ApiCallback.PostToast, -1);
                    	}
                    }else{
                    	// A non-200 status reports its own code; -1 covers exceptions and a 200
                    	// reply whose body parsed to null.
                    	if(result.getHeaders().code()!=200){
                    		if(callback!=null){
                    			callback.onHttpError(ApiCallback.PostToast, result.getHeaders().code());
                    		}
                    	}else{
                    		if(result.getResult()==null){
                    			if(callback!=null){
                        			callback.onHttpError(ApiCallback.PostToast, -1);
                        		}
                    		}else{
                    			if(callback!=null){
                        			callback.onGetResult(ApiCallback.PostToast,result.getResult());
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

	public PostToastApi setAlbumId(int albumId) {
		this.albumId = albumId;
		return this;
	}

	public int getSectionId() {
		return sectionId;
	}

	public PostToastApi setSectionId(int sectionId) {
		this.sectionId = sectionId;
		return this;
	}
    
    
    private String getPostUrl(){
        return String.format("%s/%s/toast/create", HttpUtil.getHost(), HttpUtil.getAppId());
    }
    
	
}
