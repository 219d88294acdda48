/*
 * Reads optional debug settings once from an INI file on external storage and exposes them through
 * a lazily created singleton. The private constructor parses the file. If the file is missing or
 * unreadable, the error is printed and every getter returns its default: an empty host, an empty
 * URL and debug mode off.
 */
package com.bridaria.todayhot.utils;

import android.os.Environment;

public class DebugConfig {

    private static final String DEBUG_FILE_NAME = String.format("%s/%s",
                                Environment.getExternalStorageDirectory().getPath(),
                                "muu/todayHot/debug.cfg");

    public static final String SECTION_DEBUG = "debug";

    public interface DEBUG_KEY {
        public static final String sDebugMode = "debug_mode";
        public static final String sMuuHost = "muu_host";
        public static final String sSafeCampusUrl = "safe_campus_url";
    }

    private static DebugConfig INSTANCE = null;
    private IniFileParser mIniParser = null;

    private DebugConfig() {
        mIniParser = new IniFileParser(DEBUG_FILE_NAME);
        try {
            mIniParser.parse();
        } catch (Exception e) {
            System.out.println(e.getStackTrace());
        }
    }

    public static DebugConfig getInstance() {
        if (null == INSTANCE) {
            synchronized(DebugConfig.class) {
                if (null == INSTANCE) {
                    INSTANCE = new DebugConfig();
                }
            }
        }
        return INSTANCE;
    }

    public String getMuuHost() {
        return mIniParser.getString(SECTION_DEBUG, DEBUG_KEY.sMuuHost, "");
    }

    public String getSafeCampusUrl() {
        return mIniParser.getString(SECTION_DEBUG, DEBUG_KEY.sSafeCampusUrl, "");
    }

    /**
     * True only for the exact value on; any other text, including On, counts as off.
     */
    public boolean isDebugSwitchOn() {
        return mIniParser.getString(SECTION_DEBUG, DEBUG_KEY.sDebugMode, "off").equals(("on"));
    }

}
