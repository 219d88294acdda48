/*
 * Holds one series and its chapters as Album beans. SeriesDao.toSeries always fills sections with
 * a list, possibly empty; otherwise sections stays null until setSections or parsing sets it.
 */
package com.bridaria.todayhot.bean;

import java.util.List;

/**
 * A series of chapters; each chapter is an Album, in the order the server sends them.
 */
public class Series {

    /**
     * Server id; SeriesDao keeps it as serverId and finds chapter rows whose seriesId equals it.
     */
    int id;
    String name;
    String cover;
    int tusoCount;
    long timestamp;
    List<Album> sections;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Album> getSections() {
        return sections;
    }

    public void setSections(List<Album> sections) {
        this.sections = sections;
    }
}
