/*
 * VolleyError subtype with five constructors that forward nothing, a network response, a message,
 * a message with cause, or a cause to the matching VolleyError constructor.
 */
package com.android.volley;

@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
    public TimeoutError() { }

    public TimeoutError(NetworkResponse response) {
        super(response);
    }
    
    public TimeoutError(String exceptionMessage) {
        super(exceptionMessage);
    }
    
    public TimeoutError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public TimeoutError(Throwable reason) {
        super(reason);
    }


}
