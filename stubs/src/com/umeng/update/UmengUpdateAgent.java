/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (not served): a plain stand-in that never
 * finds an update, so update() does nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
