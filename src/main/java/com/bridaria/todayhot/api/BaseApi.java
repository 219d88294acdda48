/*
 * Base of the request classes: holds the listener they report to, which is set fluently before get
 * is called.
 */
package com.bridaria.todayhot.api;

public class BaseApi {
    ApiCallback callback;
    public void get() {

    }

    public void post() {

    }

    public ApiCallback getCallback() {
        return callback;
    }

    public BaseApi setCallback(ApiCallback callback) {
        this.callback = callback;
        return this;
    }
}
