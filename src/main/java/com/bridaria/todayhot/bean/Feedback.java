package com.bridaria.todayhot.bean;

/**
 * The feedback POST body; Gson writes the field names as the JSON keys.
 */
public class Feedback {

    String content;
    String deviceId;
    /**
     * A primitive, so it is always written to the JSON, as 0 when it was never set.
     */
    long timestamp;
    String userId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
