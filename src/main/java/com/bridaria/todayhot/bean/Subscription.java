/*
 * Describes one subscribed series: its cartoon id and title, a chapter id and title, a cover
 * string, a count and a long timestamp, each reached by a getter and setter. Only tusoCount
 * carries a Gson name, so it is read from the JSON key tuso_count. The other fields match keys by
 * their own field names under Gson's default naming.
 */
package com.bridaria.todayhot.bean;

import com.google.gson.annotations.SerializedName;

public class Subscription {
    private int cartoonId;
    private String cartoonTitle;
    private String chapterTitle;
    private String cover;

    @SerializedName("tuso_count")
    private int tusoCount;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp;

    /**
     * Like the other int fields, this stays 0 when nothing sets it.
     */
    private int chapterId;
    public int getCartoonId() {
        return cartoonId;
    }

    public void setCartoonId(int cartoonId) {
        this.cartoonId = cartoonId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }


    public String getCartoonTitle() {
        return cartoonTitle;
    }

    public void setCartoonTitle(String cartoonTitle) {
        this.cartoonTitle = cartoonTitle;
    }


    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getTusoCount() {
        return tusoCount;
    }

    public void setTusoCount(int tusoCount) {
        this.tusoCount = tusoCount;
    }
}
