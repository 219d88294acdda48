package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.db.DBInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "series" table. Its chapters are AlbumDao rows whose seriesId holds this row's
 * serverId.
 */
@Table(name = "series")
public class SeriesDao {

    /**
     * Local row id; the server's own id is kept separately in serverId.
     */
    int id;

    /**
     * The series' server id. Chapters find their series through this value, not through the local
     * id, so it must be set before the chapters are saved.
     */
    int serverId;
    String name;
    String cover;
    int tusoCount;
    long timestamp;

    /**
     * Loaded on demand, so reading a chapter's series does not load the chapters again.
     */
    @Finder(valueColumn = "serverId", targetColumn = "seriesId")
    public FinderLazyLoader<AlbumDao> sections;

    public int getServerId() {
        return serverId;
    }

    // Returns null when the chapters cannot be loaded; otherwise in the order they were saved
    public List<AlbumDao> getAllSections() {
        List<AlbumDao> list = null;
        // With no loader there is no query, and the result stays null.
        if (sections != null) {
            try {
                list = sections.getAllFromDb();
            } catch (Exception e) {

            }
        }
        return list;
    }

    /**
     * Leaves id untouched; the chapters are saved by the caller.
     */
    public void getFromSeries(Series series) {
        // The bean's id is the server id.
        serverId = series.getId();
        name = series.getName();
        cover = series.getCover();
        tusoCount = series.getTusoCount();
        timestamp = series.getTimestamp();
    }

    /**
     * Builds the bean with its chapters and their pictures, so it must run with the database
     * available. The chapter list is empty, never null.
     */
    public Series toSeries() {
        Series series = new Series();
        series.setId(serverId);
        series.setName(name);
        series.setCover(cover);
        series.setTusoCount(tusoCount);
        series.setTimestamp(timestamp);
        List<Album> albums = new ArrayList<Album>();
        List<AlbumDao> albumDaos = getAllSections();
        if (albumDaos != null) {
            for (AlbumDao albumDao : albumDaos) {
                // Each chapter is converted together with its pictures. A series of 10 chapters
                // therefore costs one chapter query plus the picture loads of 10 toAlbum calls.
                albums.add(albumDao.toAlbum());
            }
        }
        series.setSections(albums);
        return series;
    }

    /**
     * Saves only this row. The chapters are saved separately by the caller, with seriesId equal to
     * this serverId.
     */
    public void save() {
        DBInstance.instance().save(this);
    }

    @Override
    public String toString() {
        return "SeriesDao{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", name='" + name + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
