/*
 * Converts between app beans (Series, Album, ComicsPicture, Subscription) and their DAO rows. It
 * uses the shared DBInstance for queries and deletes, and each DAO's own save() for inserts.
 * Series are stored as a tree: series rows, album rows found by seriesId, and picture rows found
 * by albumId. Saving therefore writes top-down, and removal deletes pictures, then albums, then
 * series. getSubscribeList checks each subscription against that tree. DBInstance.init must have
 * run first, or queries come back null and deletes report false.
 */
package com.bridaria.todayhot.db;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.db.dao.AlbumDao;
import com.bridaria.todayhot.db.dao.AlbumPictureDao;
import com.bridaria.todayhot.db.dao.RecommendSeriesDao;
import com.bridaria.todayhot.db.dao.SeriesDao;
import com.bridaria.todayhot.db.dao.SeriesReadHistoryDao;
import com.bridaria.todayhot.db.dao.SubscriptionDao;

import java.util.ArrayList;
import java.util.List;

public class DBWrapper {

    private DBInstance mDB;

    /**
     * Only fetches the singleton and never calls init, so the database must already be initialized
     * elsewhere.
     */
    public DBWrapper(){
        mDB = DBInstance.instance();
    }

    /**
     * Runs one getLastChapter lookup per stored subscription. For example, a subscription at
     * chapter 12 of a series whose last stored album id is 15 is kept, and one at 15 is dropped. A
     * series with no stored albums yields -1, so its subscription is kept.
     */
    public List<Subscription> getSubscribeList(){
        List<Subscription> subScriptionList = new ArrayList<Subscription>();
        List<SubscriptionDao> daoList = mDB.findAll(Selector.from(SubscriptionDao.class));
        if (daoList != null){
            for (SubscriptionDao subscriptionDao : daoList){
                // only subscriptions whose stored chapter is not the latest one
                if (subscriptionDao.getChapterId() != getLastChapter(subscriptionDao.getCartoonId())){
                    subScriptionList.add(subscriptionDao.toSubscription());
                }
            }
        }
        return subScriptionList;
    }

    /**
     * add a subscription of the series to the database
     */
    public void addSubscribeInDb(Series series, int sectionId) {
        // The sectionId argument becomes the row's chapter id, the value getSubscribeList later
        // compares with the last stored album id; no chapter title is set here.
        SubscriptionDao subscriptionDao = new SubscriptionDao();
        subscriptionDao.setCartoonId(series.getId());
        subscriptionDao.setCartoonTitle(series.getName());
        subscriptionDao.setChapterId(sectionId);
        subscriptionDao.setTusoCount(series.getTusoCount());
        subscriptionDao.setCover(series.getCover());
        subscriptionDao.setTimestamp(series.getTimestamp());
        subscriptionDao.save();
    }

    public void removeSubscribeInDb(int seriesId) {
        // A failed delete is retried once with the same condition; a second failure is ignored.
        boolean ret = mDB.delete(SubscriptionDao.class, WhereBuilder.b("cartoonId", "=", seriesId));
        if (!ret) {
            mDB.delete(SubscriptionDao.class, WhereBuilder.b("cartoonId", "=", seriesId));
        }
    }

    public void removeAllSubscribedItems(){
        // The condition id > 0 serves as a match-all filter, so the where-based delete empties the
        // table.
        mDB.delete(SubscriptionDao.class, WhereBuilder.b("id", ">", 0));
    }

    public List<Series> getSeriesFromDb() {
        List<Series> seriesList = new ArrayList<Series>();
        List<SeriesDao> seriesDaoList = mDB.findAll(Selector.from(SeriesDao.class));
        if (seriesDaoList != null) {
            for (SeriesDao seriesDao : seriesDaoList) {
                seriesList.add(seriesDao.toSeries());
            }
        }
        return seriesList;
    }

    /**
     * A null list leaves the stored series untouched, but an empty list still clears them all,
     * because removeAllSeries runs before the size check.
     */
    public void saveSeries(List<Series> seriesList) {
        if (seriesList != null) {

            // Clearing first keeps the old series, albums and pictures from mixing with the new
            // set.
            removeAllSeries();

            if (seriesList.size() >= 1) {
                for (Series series : seriesList) {
                    SeriesDao seriesDao = new SeriesDao();
                    seriesDao.getFromSeries(series);
                    seriesDao.save();
                    // Runs after seriesDao.save so each album row is linked to a series row that
                    // is already stored.
                    saveSeriesAlbum(seriesDao, series);
                }
            }
        }
    }

    public void removeAllSeries() {
        // Each series' albums and pictures are removed before the series rows. They are found by
        // the series' serverId rather than its local row id.
        List<SeriesDao> seriesDaoList = mDB.findAll(Selector.from(SeriesDao.class).where("id",">","0"));
        if (seriesDaoList != null) {
            for (SeriesDao seriesDao : seriesDaoList){
                removeAlbumBySeriesId(seriesDao.getServerId());
            }
            mDB.delete(SeriesDao.class, WhereBuilder.b("id", ">", 0));
        }
    }

    public void removeAlbumBySeriesId(int seriesId) {
        // Deletes each album's pictures first and then the albums, reversing the order used when
        // saving.
        List<AlbumDao> albumDaoList = mDB.findAll(Selector.from(AlbumDao.class).where("seriesId","=",seriesId));
        if (albumDaoList != null){
            for (AlbumDao albumDao : albumDaoList){
                removePicturesByAlbumId(albumDao.getServerId());
            }
            mDB.delete(AlbumDao.class, WhereBuilder.b("seriesId", "=", seriesId));
        }
    }

    public void removeRecommendSeriesById(int seriesId){
        mDB.delete(RecommendSeriesDao.class, WhereBuilder.b("seriesId", "=", seriesId));
    }

    public void removePicturesByAlbumId(int albumId) {
        mDB.delete(AlbumPictureDao.class, WhereBuilder.b("albumId", "=", albumId));
    }

    public List<RecommendSeriesDao> getRecommendSeriesDaoFromDb(){
        return mDB.findAll(Selector.from(RecommendSeriesDao.class).where("id",">",0));
    }

    public List<SeriesReadHistoryDao> getReadHistoryFromDb() {
        return mDB.findAll(Selector.from(SeriesReadHistoryDao.class).where("id",">", 0));
    }

    public void clearRecommendSeriesInDb(){
        mDB.delete(RecommendSeriesDao.class, WhereBuilder.b("id", ">", 0));
    }

    /**
     * A null or empty list changes nothing. Otherwise every subscription row with cartoonId >= 0
     * is deleted and replaced by the rows built from the list.
     */
    public void saveSubscribListToDb(List<Subscription> subscriptionList){
        if (subscriptionList != null && subscriptionList.size() >=1){
            mDB.delete(SubscriptionDao.class, WhereBuilder.b("cartoonId", ">=", 0));
            for (Subscription subscription : subscriptionList){
                SubscriptionDao dao = new SubscriptionDao();
                dao.getFromSubscription(subscription);
                dao.save();
            }
        }
    }

    public void saveRecommendSeries(List<RecommendSeriesDao> recommendList){
        // Unlike saveSubscribListToDb, this clears the table before the null check, so passing
        // null or an empty list removes all recommendations.
        mDB.delete(RecommendSeriesDao.class, WhereBuilder.b("id", ">", "0"));
        if (recommendList != null && recommendList.size() >= 1) {
            for (RecommendSeriesDao seriesDao : recommendList) {
                seriesDao.save();
            }
        }
    }

    public SeriesDao getSeriesDaoById(int seriesId){
        // Matches on serverId, not the local row id, and returns null when no such series row is
        // stored.
        return mDB.findFirst(Selector.from(SeriesDao.class).where("serverId","=",seriesId));
    }

    public void updateSubscribeSeries(int seriesId, int chapterId){
        // Only the first matching row is changed; if the series has no subscription row, nothing
        // happens.
        SubscriptionDao subscriptionDao = mDB.findFirst(Selector.from(SubscriptionDao.class).where("cartoonId","=",seriesId));
        if (subscriptionDao != null){
            subscriptionDao.setChapterId(chapterId);
            mDB.update(subscriptionDao);
        }
    }

    public void updateRecommendSeries(int seriesId, int chapterId){
        RecommendSeriesDao recommendSeriesDao = mDB.findFirst(Selector.from(RecommendSeriesDao.class).where("seriesId","=",seriesId));
        if (recommendSeriesDao != null){
            recommendSeriesDao.setChapterId(chapterId);
            mDB.update(recommendSeriesDao);
        }
    }

    /**
     * Returns the serverId of the last album in the series' stored sections, or -1 when the series
     * or its albums are missing. For albums 7, 9 and 11 returned in that order, the result is 11.
     * The order is whatever getAllSections returns.
     */
    public int getLastChapter(int seriesId){
        int lastChapterId = -1;
        SeriesDao seriesDao = getSeriesDaoById(seriesId);
        if (seriesDao != null){
            List<AlbumDao> chapterList = seriesDao.getAllSections();
            if (chapterList != null && chapterList.size() >= 1){
                int lastChapterIdx = chapterList.size()-1;
                lastChapterId = chapterList.get(lastChapterIdx).getServerId();
            }
        }
        return lastChapterId;
    }
    /**
     * save all albums of a series
     */
    private void saveSeriesAlbum(SeriesDao seriesDao, Series series){
        // A series with no sections is stored without album rows.
        if (series.getSections() != null) {
            for (Album album : series.getSections()){
                AlbumDao albumDao = new AlbumDao();
                albumDao.getFromAlbum(album);
                albumDao.setSeries(seriesDao);
                // Each album is saved before its pictures, so the picture rows can be linked to a
                // stored album.
                albumDao.save();

                saveAlbumPictures(album, albumDao);
            }
        }
    }

    /**
     * save the pictures of an album
     */
    private void saveAlbumPictures(Album album, AlbumDao albumDao){
        // A null picture list saves no picture rows for that album.
        if (album.getPictures() != null) {
            for (ComicsPicture p : album.getPictures()) {
                AlbumPictureDao subDao = new AlbumPictureDao();
                subDao.getFromPicture(p);
                subDao.setAlbum(albumDao);
                subDao.save();
            }
        }
    }

}
