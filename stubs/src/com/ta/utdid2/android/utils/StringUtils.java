/*
 * Stand-in for Alibaba UTDID's com.ta.utdid2.android.utils.StringUtils (not served in this form):
 * only the member the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
