/*
 * A base class for fire-and-forget Volley POST requests. Subclasses supply only a path and their
 * form parameters, while parsing and delivery do nothing, so the server's reply body is never
 * read.
 */
package com.bridaria.todayhot.statistics.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

/**
 * 描述:Volley统计请求的父类.
 * 发送请求后不处理回复信息
 */
public abstract class AbsRequest extends Request<StatResponse> {
    private static final String HOST = "http://stats.example";

    public AbsRequest(String path) {
        // The host comes from the todayhot.stat.host system property when it is set, and from HOST
        // otherwise. The path is appended as it is, so it must begin with a slash.
        this(System.getProperty("todayhot.stat.host", HOST), path);
    }

    public AbsRequest(String baseUrl, String path) {
        // 以POST方式发送;此请求是不期待得到回复的,
        //但是Volley没有提供不回复的情况,所以只能自己在子类实现不处理此回复
        super(Request.Method.POST, baseUrl + path, null);
    }

    @Override
    protected abstract Map<String, String> getParams() throws AuthFailureError;

    @Override
    protected Response<StatResponse> parseNetworkResponse(NetworkResponse response) {
        // A null cache entry keeps Volley from storing the reply in its cache.
        return Response.success(new StatResponse(), null);
    }

    @Override
    protected void deliverResponse(StatResponse response) {
        // do nothing
    }
}
