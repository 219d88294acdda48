/*
 * Holds one banner event from the server with plain accessors; toString lists every field for
 * logging.
 */
package com.bridaria.todayhot.bean;

/**
 * An event shown in the focus banner; a tap opens its url in the in-app browser.
 */
public class Event {

    /**
     * Server id; EventDao stores it as serverId and toEvent puts it back here, so a cached event
     * keeps the same id.
     */
    int id;
    String title;
    String cover;
    String url;
    /**
     * A long with no unit fixed here; EventDao copies it unchanged.
     */
    long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", url='" + url + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
