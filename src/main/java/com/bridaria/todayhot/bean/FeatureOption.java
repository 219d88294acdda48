package com.bridaria.todayhot.bean;

/**
 * The state of one server-side feature switch; a non-zero status means on.
 */
public class FeatureOption {

    /**
     * 0 when the JSON omits it, so a missing switch reads as off.
     */
    int status;

    public int getStatus() {
        return status;
    }
}
