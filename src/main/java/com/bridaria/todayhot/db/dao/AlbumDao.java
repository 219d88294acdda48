/*
 * Maps rows of the album table to and from Album beans through xUtils annotations. getFromAlbum
 * copies a bean's fields in, save writes the row through the shared DBInstance, and toAlbum
 * rebuilds a bean, querying the album_picture table by serverId to fill its pictures. compareTo
 * sorts albums by timestamp so that newer ones come first.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.lidroid.xutils.db.sqlite.Selector;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.db.DBInstance;

import java.util.ArrayList;
import java.util.List;

@Table(name = "album")
public class AlbumDao implements Comparable<AlbumDao>{

    /**
     * Local row key. getFromAlbum never sets it, and toAlbum gives the bean serverId as its id
     * instead.
     */
    int id;

    String title;
    String author;
    int tusoCount;
    long timestamp;
    /**
     * Filled from Album.getId() and written back as the Album id. It is also the value that
     * pictures and toAlbum match against the albumId column.
     */
    int serverId;
    String cover;
    String icon;
    String description;
    String url;
    String adsPic;
    String adsUrl;
    String adsTitle;

    /**
     * Stores SeriesDao's serverId in the seriesId column. Neither getFromAlbum nor toAlbum touches
     * it, so it changes only through setSeries.
     */
    @Foreign(column = "seriesId", foreign = "serverId")
    SeriesDao series;


    /**
     * Loads pictures whose albumId equals this album's serverId, the key toAlbum queries by too.
     */
    @Finder(valueColumn = "serverId", targetColumn = "albumId")
    public FinderLazyLoader<AlbumPictureDao> pictures;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdsPic() {
        return adsPic;
    }

    public void setAdsPic(String adsPic) {
        this.adsPic = adsPic;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public SeriesDao getSeries() {
        return series;
    }

    public void setSeries(SeriesDao series) {
        this.series = series;
    }

    /**
     * Builds a new Album from the columns, with an empty tag and serverId as its id. Each call
     * also runs a database query for the pictures, so it costs more than a plain getter.
     */
    public Album toAlbum() {

            Album album = new Album();
            album.setName(title);
            album.setCover(cover);
            album.setIcon(icon);
            album.setDescription(description);
            album.setAuthor(getAuthor());
            album.setTag("");
            album.setUrl(getUrl());
            album.setId(serverId);
            album.setTimestamp(getTimestamp());
            album.setTusoCount(getTusoCount());
            album.setAdsPic(getAdsPic());
            album.setAdsTitle(getAdsTitle());
            album.setAdsUrl(getAdsUrl());

            // Looks up the album_picture table by the serverId; an empty or null result yields an
            // empty picture list, never null.
            List<RecommendationPictureDao> picturesDao = DBInstance.instance().findAll(Selector.from(RecommendationPictureDao.class).where("albumId", "=", serverId));
            List<ComicsPicture> pictures = new ArrayList<ComicsPicture>();
            if (picturesDao != null) {
                for (RecommendationPictureDao pictureDao : picturesDao) {
                    pictures.add(pictureDao.toPicture());
                }
            }
            album.setPictures(pictures);
            return album;

    }

    /**
     * Overwrites every column except id and series. Album.name goes into title and Album.id into
     * serverId. Pictures are not stored here.
     */
    public void getFromAlbum(Album album){
        setAuthor(album.getAuthor());
        setTimestamp(album.getTimestamp());
        setServerId(album.getId());
        setDescription(album.getDescription());
        setTusoCount(album.getTusoCount());
        setTitle(album.getName());
        setCover(album.getCover());
        setIcon(album.getIcon());
        setUrl(album.getUrl());
        setAdsPic(album.getAdsPic());
        setAdsTitle(album.getAdsTitle());
        setAdsUrl(album.getAdsUrl());
    }

    /**
     * Persists this row through the DBInstance singleton. Call getFromAlbum or the setters first
     * so the columns hold the bean's data.
     */
    public void save() {
        DBInstance.instance().save(this);
    }

    // Newest first
    @Override
    public int compareTo(AlbumDao o) {

        // Arguments are reversed, so larger timestamps sort first. For example, with o.timestamp
        // 200 and this timestamp 100 the result is positive, so this album sorts after o.
        // Long.compare avoids the overflow that subtracting two longs could cause.
        return Long.compare(o.timestamp, timestamp);
    }

    @Override
    public String toString() {
        // Prints only id, title, author, tusoCount and timestamp. URLs, ads fields and series are
        // left out.
        return "AlbumDao{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", tusoCount=" + tusoCount +
                ", timestamp=" + timestamp +
                '}';
    }
}
