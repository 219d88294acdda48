/*
 * The accessors only set and read the three values; save writes the row through DBInstance's
 * shared instance, and the local id has no accessor.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Table;
import com.bridaria.todayhot.db.DBInstance;

/**
 * One row per recommended series: the chapter to open and when it was recommended.
 */
@Table(name = "recommend_series")
public class RecommendSeriesDao {

    int id;

    /**
     * seriesId and chapterId are plain ints with no foreign link declared to other tables.
     */
    int seriesId;

    int chapterId;

    /**
     * A long whose unit is not fixed here; it is stored as given.
     */
    long timeStamp;

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void save() {
        DBInstance.instance().save(this);
    }
}
