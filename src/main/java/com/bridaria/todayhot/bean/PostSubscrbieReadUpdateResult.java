package com.bridaria.todayhot.bean;

/**
 * A status of 0 means the update failed.
 */
public class PostSubscrbieReadUpdateResult {

    /**
     * Also 0 when the JSON omits status, so a missing status reads as failed.
     */
    int status;

    public int getStatus() {
        return status;
    }
}
