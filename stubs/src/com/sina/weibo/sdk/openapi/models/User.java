/*
 * Stand-in for the Weibo SDK 3.x User model: the profile fields the app reads, parsed from the
 * users/show JSON; null when the JSON cannot be read.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String screen_name;
    public String avatar_large;

    public static User parse(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            User user = new User();
            user.id = json.optString("id", "");
            user.screen_name = json.optString("screen_name", "");
            user.avatar_large = json.optString("avatar_large", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
