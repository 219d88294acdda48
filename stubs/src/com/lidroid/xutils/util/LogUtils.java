/*
 * Stand-in for xUtils 2's LogUtils (the library is not served): logs through android.util.Log
 * with the tag "customTagPrefix:Class.method(L:line)" of the caller.
 */
package com.lidroid.xutils.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    public static String customTagPrefix = "";

    public static void d(String content) {
        Log.d(tag(), content);
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }

    public static void i(String content) {
        Log.i(tag(), content);
    }

    private static String tag() {
        // [0] is tag(), [1] the LogUtils method, [2] its caller
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName()
                + "(L:" + caller.getLineNumber() + ")";
        return TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
    }
}
