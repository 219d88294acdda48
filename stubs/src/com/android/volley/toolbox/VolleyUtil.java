/*
 * Stand-in for the app's Volley fork's VolleyUtil: the members this app calls.
 */
package com.android.volley.toolbox;

/**
 * Names the cache file of a URL.
 */
public class VolleyUtil {

    /**
     * The hash codes of the two halves of the url, which gives a stable, filesystem-safe name.
     */
    public static String uri2CacheKey(String url) {
        int half = url.length() / 2;
        return String.valueOf(url.substring(0, half).hashCode())
                + String.valueOf(url.substring(half).hashCode());
    }
}
