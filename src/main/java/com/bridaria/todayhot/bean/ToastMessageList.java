/*
 * Wraps the list of replies to the user's toasts. Each ToastMessage names the toast and the reply
 * by id, the album or series chapter they sit on, the replier and a read flag, with accessors that
 * keep the snake_case names of the fields.
 */
package com.bridaria.todayhot.bean;

import java.util.List;

/**
 * Replies to the user's toasts fetched from the server; the snake_case fields are the JSON keys.
 */
public class ToastMessageList {

    /**
     * No initializer, so this is null when parsing does not set it.
     */
    List<ToastMessage> msgList;

    public List<ToastMessage> getMsgList() {
        return msgList;
    }

    /**
     * One reply. album_type 10..20 marks a series chapter: album_id is then the series id.
     */
    public static class ToastMessage {

        /**
         * Field names must stay in snake_case to match the JSON keys; a renamed field is no longer
         * filled and keeps its default of 0 or null.
         */
        int toast_id;
        int reply_id;
        /**
         * Holds an album id or, per the album_type range, a series id, so album_type must be
         * checked before this value is used.
         */
        int album_id;
        int section_id;
        int album_type;
        String album_title;
        String content;
        String userName;
        String userIcon;
        long timestamp;
        /**
         * Stays 0 when the key is absent, the same as an int field's default.
         */
        int isRead;

        public int getToast_id() {
            return toast_id;
        }

        public void setToast_id(int toast_id) {
            this.toast_id = toast_id;
        }

        public int getReply_id() {
            return reply_id;
        }

        public void setReply_id(int reply_id) {
            this.reply_id = reply_id;
        }

        public int getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(int album_id) {
            this.album_id = album_id;
        }

        public int getSection_id() {
            return section_id;
        }

        public void setSection_id(int section_id) {
            this.section_id = section_id;
        }

        public int getAlbum_type() {
            return album_type;
        }

        public void setAlbum_type(int album_type) {
            this.album_type = album_type;
        }

        public String getAlbum_title() {
            return album_title;
        }

        public void setAlbum_title(String album_title) {
            this.album_title = album_title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
