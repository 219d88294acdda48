/*
 * VolleyError subtype whose three constructors hand a network response, a message or a cause
 * straight to VolleyError.
 */
package com.android.volley;

public class FileError extends VolleyError {
    private static final long serialVersionUID = 1073196521319545356L;

    public FileError(NetworkResponse response) {
        super(response);
    }

    public FileError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public FileError(Throwable reason) {
        super(reason);
    }
}
