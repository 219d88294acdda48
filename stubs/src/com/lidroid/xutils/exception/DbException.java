/*
 * Stand-in for xUtils 2's DbException (the library is not served): thrown by the DbUtils
 * replacement in this folder.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
