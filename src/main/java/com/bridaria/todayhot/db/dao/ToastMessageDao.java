/*
 * Stores toast messages from ToastMessageList in the toast_message table and converts between a
 * row and a ToastMessage bean. Column names follow the snake_case field names. The bean's userName
 * and userIcon map to user_name and user_icon_url. Every other field maps to the bean property of
 * the same name. Neither conversion copies the local id, so a message taken from the bean and
 * written back as a new row gets its key from the table alone.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Table;
import com.bridaria.todayhot.bean.ToastMessageList;

@Table(name = "toast_message")
public class ToastMessageDao {

    /**
     * Local row key, absent from both conversion methods.
     */
    int id;

    int album_id;

    int section_id;

    int album_type;

    String content;

    String user_name;

    String user_icon_url;

    int toast_id;

    int reply_id;

    String album_title;

    long timestamp;

    /**
     * Read state is kept as an int, not a boolean, and copied unchanged to and from the bean.
     */
    int isRead;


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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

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

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * Fills every column except id from the message. getUserIcon and getUserName feed
     * user_icon_url and user_name, whose names differ from the bean's.
     */
    public void getFromToastMessage(ToastMessageList.ToastMessage m){
        setContent(m.getContent());
        setAlbum_id(m.getAlbum_id());
        setAlbum_type(m.getAlbum_type());
        setAlbum_title(m.getAlbum_title());
        setReply_id(m.getReply_id());
        setSection_id(m.getSection_id());
        setUser_icon_url(m.getUserIcon());
        setToast_id(m.getToast_id());
        setUser_name(m.getUserName());
        setTimestamp(m.getTimestamp());
        setIsRead(m.getIsRead());
    }

    /**
     * Builds a new bean from the same columns that getFromToastMessage fills, so a round trip
     * keeps all message data except id.
     */
    public ToastMessageList.ToastMessage toToastMessage(){
        ToastMessageList.ToastMessage m = new ToastMessageList.ToastMessage();
        m.setTimestamp(getTimestamp());
        m.setAlbum_type(getAlbum_type());
        m.setUserName(getUser_name());
        m.setToast_id(getToast_id());
        m.setUserIcon(getUser_icon_url());
        m.setSection_id(getSection_id());
        m.setReply_id(getReply_id());
        m.setAlbum_title(getAlbum_title());
        m.setAlbum_id(getAlbum_id());
        m.setContent(getContent());
        m.setIsRead(getIsRead());
        return m;
    }

    @Override
    public String toString() {
        // Leaves out album_type and timestamp. isRead is printed inside quotes even though it is
        // an int.
        return "ToastMessageDao{" +
                "id=" + id +
                ", album_id=" + album_id +
                ", section_id=" + section_id +
                ", content='" + content + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_icon_url='" + user_icon_url + '\'' +
                ", toast_id=" + toast_id +
                ", reply_id=" + reply_id +
                ", album_title='" + album_title + '\'' +
                ", isRead='" + isRead + '\'' +
                '}';
    }
}
