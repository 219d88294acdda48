/*
 * Sends debug, error and info messages to android.util.Log under one tag.
 */
package com.bridaria.todayhot.utils;

import android.util.Log;

/**
 * android.util.Log wrapper; the message is formatted with String.format when arguments are given.
 */
public class Logger {
    private static final String TAG = "todayhot";

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void i(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        // Without arguments fmt is logged as it is, so d("100%") prints 100%; with arguments fmt
        // is a format string, so d("%d%%", 5) prints 5%.
        return args.length == 0 ? fmt : String.format(fmt, args);
    }
}
