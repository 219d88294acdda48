/*
 * Records, per series, the last chapter read and when it was read, in the series_read_history
 * table. setSeriesRead replaces the series' earlier rows through the shared DBInstance.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.bridaria.todayhot.db.DBInstance;

@Table(name = "series_read_history")
public class SeriesReadHistoryDao {

    int id;

    /**
     * The column setSeriesRead deletes by before inserting the new row.
     */
    int seriesId;

    int chapterId;

    long readTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    // Keeps only the latest read entry per series
    public static void setSeriesRead(int seriesId, int chapterId, long timeStamp) {
        // Deleting every row for the series before saving leaves at most one row per series. If
        // save fails after the delete, the series has no row.
        DBInstance.instance().delete(SeriesReadHistoryDao.class, WhereBuilder.b("seriesId", "=", seriesId));
        SeriesReadHistoryDao seriesReadHistoryDao = new SeriesReadHistoryDao();
        seriesReadHistoryDao.seriesId = seriesId;
        seriesReadHistoryDao.chapterId = chapterId;
        seriesReadHistoryDao.readTime = timeStamp;
        DBInstance.instance().save(seriesReadHistoryDao);

    }

}
