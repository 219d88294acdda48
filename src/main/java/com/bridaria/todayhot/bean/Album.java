/*
 * Holds one album as the server sends it, plus a read flag that lives outside the JSON in the
 * app-state preferences under a key built from the id. setReadFlag writes the flag to both the
 * field and the preferences; loadReadFlag reads it back with false as the default; isReaded
 * reloads only while the field is still false. Equality and hashing rest on id alone, so two
 * instances with the same id count as one album in lists and sets even when their other fields
 * differ.
 */
package com.bridaria.todayhot.bean;

import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.utils.MuuPrefConstants;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;

import java.util.List;

/**
 * An album (or a chapter of a series) with its pictures, as the server sends it. Two albums are
 * equal when their ids are equal.
 */
public class Album {

    /**
     * Server id; it is both the equality key and the suffix of the read-flag preference key, so
     * changing it after setReadFlag points this object at a different stored flag.
     */
    int id;
    String name;
    String cover;
    String icon;
    String description;
    String author;
    String tag;
    String url;
    long timestamp;
    int tusoCount;
    List<ComicsPicture> pictures;
    String adsPic;
    String adsTitle;
    String adsUrl;

    /**
     * Kept in the "app_state" preferences under "album_read_" + id; transient, so it is not part
     * of the JSON.
     */
    transient boolean readed;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public int getTusoCount() {
        return tusoCount;
    }

    public void setTusoCount(int tusoCount) {
        this.tusoCount = tusoCount;
    }

    public List<ComicsPicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<ComicsPicture> pictures) {
        this.pictures = pictures;
    }

    public String getAdsPic() {
        return adsPic;
    }

    public void setAdsPic(String adsPic) {
        this.adsPic = adsPic;
    }

    public String getAdsTitle() {
        return adsTitle;
    }

    public void setAdsTitle(String adsTitle) {
        this.adsTitle = adsTitle;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        this.adsUrl = adsUrl;
    }

    /**
     * Albums parsed from the network never had loadReadFlag() called, so an unread flag is
     * checked against the store again.
     */
    public boolean isReaded() {
        // Once the field is true no further preference read happens; while it stays false, every
        // call reads the preferences again.
        if (!readed) {
            loadReadFlag();
        }
        return readed;
    }

    public void setReadFlag() {
        // The field is set before the write, so this object reports read right away.
        readed = true;
        MuuPreferenceUtils.putBoolean(App.getAppContext(), MuuPrefConstants.sAppStatePrefName,
                "album_read_" + id, true);
    }

    public void loadReadFlag() {
        readed = MuuPreferenceUtils.getBoolean(App.getAppContext(),
                MuuPrefConstants.sAppStatePrefName, "album_read_" + id, false);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        return o instanceof Album && ((Album) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps the hash consistent with equals: equal ids give equal hashes.
        return id;
    }

    @Override
    public String toString() {
        // Pictures and the ads fields are left out.
        return "Album{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", tusoCount=" + tusoCount +
                ", timestamp=" + timestamp +
                '}';
    }
}
