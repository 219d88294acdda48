package com.bridaria.todayhot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the home list. The three category lists start empty, since the list code reads
 * their sizes without a null check.
 */
public class GetAlbumsResult {

    long timestamp;
    /**
     * Gson runs these initializers. A missing key keeps the empty list, but an explicit JSON null
     * sets the field to null.
     */
    List<Album> funny = new ArrayList<Album>();
    List<Album> youth = new ArrayList<Album>();
    List<Album> night = new ArrayList<Album>();
    /**
     * These four have no default and stay null when their key is missing.
     */
    List<Album> recommendations;
    List<Event> activities;
    List<Series> series;
    List<Album> albums;

    public long getTimestamp() {
        return timestamp;
    }

    public List<Album> getFunny() {
        return funny;
    }

    public List<Album> getYouth() {
        return youth;
    }

    public List<Album> getNight() {
        return night;
    }

    public List<Album> getRecommendations() {
        return recommendations;
    }

    public List<Event> getActivities() {
        return activities;
    }

    public List<Series> getSeries() {
        return series;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
