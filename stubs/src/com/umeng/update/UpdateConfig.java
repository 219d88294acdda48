/*
 * Stand-in for the Umeng update SDK's UpdateConfig (not served): a plain stand-in; the debug flag
 * changes nothing because the stand-in UmengUpdateAgent never looks for updates.
 */
package com.umeng.update;

public class UpdateConfig {

    public static void setDebug(boolean debug) {
    }
}
