package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Table;
import com.bridaria.todayhot.bean.Event;

/**
 * Rows of the "event" table, the cached focus banner events.
 */
@Table(name = "event")
public class EventDao {

    /**
     * Local row id; the server's own id is kept in serverId.
     */
    int id;

    /**
     * The event's server id, apart from the local id. toEvent returns it as the bean id.
     */
    int serverId;
    String title;
    String cover;
    String url;
    long timestamp;

    /**
     * Leaves id untouched.
     */
    public void getFromEvent(Event event) {
        serverId = event.getId();
        title = event.getTitle();
        cover = event.getCover();
        url = event.getUrl();
        timestamp = event.getTimestamp();
    }

    /**
     * Builds a new Event on each call; the local row id is not carried over.
     */
    public Event toEvent() {
        Event event = new Event();
        event.setId(serverId);
        event.setTitle(title);
        event.setCover(cover);
        event.setUrl(url);
        event.setTimestamp(timestamp);
        return event;
    }

    @Override
    public String toString() {
        return "EventDao{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", title='" + title + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
