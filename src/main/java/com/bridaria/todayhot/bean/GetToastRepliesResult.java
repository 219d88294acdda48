/*
 * Wraps an ArrayList of ToastReply objects in the field replies, reached through a plain getter
 * and setter.
 */
package com.bridaria.todayhot.bean;

import java.util.ArrayList;

public class GetToastRepliesResult {

    public ArrayList<ToastReply> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<ToastReply> replies) {
        this.replies = replies;
    }

    ArrayList<ToastReply> replies;
}
