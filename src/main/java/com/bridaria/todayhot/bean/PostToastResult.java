/*
 * Holds one toast id, which Gson fills from the JSON key toast_id, and toString prints it in the
 * form PostToastResult{toastId=...}.
 */
package com.bridaria.todayhot.bean;

import com.google.gson.annotations.SerializedName;

public class PostToastResult {

    public int getToastId() {
        return toastId;
    }

    public void setToastId(int toastId) {
        this.toastId = toastId;
    }

    @SerializedName("toast_id")
    int toastId;

    @Override
    public String toString() {
        return "PostToastResult{" +
                "toastId=" + toastId +
                '}';
    }
}
