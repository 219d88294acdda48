package com.bridaria.todayhot.bean;

/**
 * The splash image for the next launch.
 */
public class AppCover {

    /**
     * Null when the JSON has no url; Gson sets it, since there is no setter.
     */
    String url;

    public String getUrl() {
        return url;
    }
}
