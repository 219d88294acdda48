/*
 * Converts event notices between EventMessageList.EventMessage and rows of its table.
 * getFromEventMessage copies the five bean fields into a row and toEventMessage builds a new bean
 * from them, so the local id is the only value that does not cross over.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Table;
import com.bridaria.todayhot.bean.EventMessageList;

/**
 * Rows of the "event_message" table; isRead is 1 once the notice was opened.
 */
@Table(name = "event_message")
public class EventMessageDao {

    /**
     * Local row id.
     */
    int id;

    String title;
    String content;
    String url;
    long timestamp;
    int isRead;

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The only setter, so marking a stored notice read changes this object alone until the row is
     * written back.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Copies every bean field; the local id stays as it was.
     */
    public void getFromEventMessage(EventMessageList.EventMessage m) {
        title = m.getTitle();
        content = m.getContent();
        url = m.getUrl();
        timestamp = m.getTimestamp();
        isRead = m.getIsRead();
    }

    public EventMessageList.EventMessage toEventMessage() {
        // A new bean on each call; changing it does not touch this row.
        EventMessageList.EventMessage m = new EventMessageList.EventMessage();
        m.setTitle(title);
        m.setContent(content);
        m.setUrl(url);
        m.setTimestamp(timestamp);
        m.setIsRead(isRead);
        return m;
    }

    @Override
    public String toString() {
        return "EventMessageDao{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", timestamp=" + timestamp +
                ", isRead=" + isRead +
                '}';
    }
}
