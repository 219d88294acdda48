package com.bridaria.todayhot.bean;

/**
 * The app's own user id and session for a third-party login.
 */
public class PostUserRelationResult {

    /**
     * An int, unlike the String userId that Feedback sends. It is 0 when the JSON omits it.
     */
    int userId;
    String sessionId;

    public int getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "PostUserRelationResult{" +
                "userId=" + userId +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
