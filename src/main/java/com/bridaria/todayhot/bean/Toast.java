/*
 * Holds one comment placed on a picture, with its author and, for replies, the thread it belongs
 * to and the user it answers. The only logic is the ordering: compareTo sorts by timestamp, newest
 * first; everything else is plain accessors.
 */
package com.bridaria.todayhot.bean;

/**
 * A comment ("吐槽") pinned to a picture; left and top are picture pixel coordinates. Sorting puts
 * the newest first.
 */
public class Toast implements Comparable<Toast> {

    /**
     * Server id, read through getId; nothing in this class compares toasts by it.
     */
    int id;
    String content;
    int left;
    int top;
    long timestamp;
    int userId;
    String userName;
    String userIcon;
    int isReply;

    /**
     * For a reply, the id of the toast that started the thread.
     */
    int originalId;
    int targetUserId;
    String targetUserName;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getOriginalId() {
        return originalId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    // Newest first
    @Override
    public int compareTo(Toast another) {
        // The arguments are swapped to invert the order: with this.timestamp 100 and
        // another.timestamp 200, Long.compare(200, 100) is positive, so the newer toast sorts
        // first. Equal timestamps give 0; Collections.sort keeps such toasts in their input order,
        // while a sorted set would keep only one of them.
        return Long.compare(another.timestamp, timestamp);
    }

    @Override
    public String toString() {
        // Leaves out the user id, the icon and the reply target fields.
        return "Toast{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", timestamp=" + timestamp +
                ", userName='" + userName + '\'' +
                ", isReply=" + isReply +
                '}';
    }
}
