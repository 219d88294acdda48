/*
 * Each test drives the shared CacheManager through saving, caching and reloading, then reads rows
 * back through DBWrapper or DBInstance to check what reached the database. Reloads with initAsync,
 * and some writes, go through BackgroundWorker. drainWorker therefore posts a marker runnable
 * after them and idles the main looper until the marker has run, and the test treats that as the
 * point where everything posted before has finished. Fixed ids built by series() make the expected
 * rows and names easy to predict.
 */
package com.bridaria.todayhot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.DBWrapper;
import com.bridaria.todayhot.db.dao.AlbumPictureDao;
import com.bridaria.todayhot.db.dao.RecommendSeriesDao;
import com.bridaria.todayhot.db.dao.SeriesReadHistoryDao;
import com.bridaria.todayhot.utils.TimeUtil;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CacheManager and DBWrapper: series, chapters and pictures through the database, the
 * subscription cache, the next chapter to show and the recommended series. The singleton and the
 * database live on between tests, so each test uses its own series ids.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @BeforeClass
    public static void noNetwork() {
        // Set before any test so whatever the application's start sends has no server to reach.
        System.setProperty("todayhot.host", "http://127.0.0.1:9/api/dailyapp");
    }

    @Before
    public void startLoaded() {
        // the application's start loads the cache on the worker; let it finish first
        drainWorker();
    }

    @Test
    public void seriesWithChaptersAndPicturesComeBackFromTheDatabase() {
        // The one shared instance, so state left by the other tests is present.
        CacheManager cache = CacheManager.getInstanse();
        List<Series> list = Arrays.asList(series(10, 101, 102, 103), series(20, 201, 202));
        cache.saveSeriesToDb(list);
        // saved again, as every first albums page does: the old rows go, none are doubled
        cache.saveSeriesToDb(list);
        // With the in-memory list emptied, the reads below can only come from what initAsync loads
        // out of the database.
        cache.setSeriesList(new ArrayList<Series>());
        cache.initAsync();
        drainWorker();

        Series series = cache.getSeriesById(10);
        assertEquals("系列10", series.getName());
        assertEquals(Arrays.asList(101, 102, 103), ids(series.getSections()));
        Album chapter = series.getSections().get(1);
        assertEquals("第102话", chapter.getName());
        assertEquals("http://img/icon/102.png", chapter.getIcon());
        assertEquals(2, chapter.getPictures().size());
        ComicsPicture picture = chapter.getPictures().get(1);
        assertEquals(1022, picture.getId());
        assertEquals("http://img/1022.png", picture.getUrl());
        assertEquals(640, picture.getWidth());
        // Heights are 900 plus the picture's index, so the second picture of chapter 102 has id
        // 1022 and height 902: fields survive the round trip per picture.
        assertEquals(902, picture.getHeight());
        assertEquals(Arrays.asList(201, 202), ids(cache.getSeriesById(20).getSections()));
        // Two picture rows for chapter 102 even after two saves.
        assertEquals(2, DBInstance.instance().findAll(
                Selector.from(AlbumPictureDao.class).where("albumId", "=", 102)).size());

        // a newer list replaces the old series with their chapters and pictures
        cache.saveSeriesToDb(Arrays.asList(series(20, 203)));
        drainWorker();
        List<Series> stored = new DBWrapper().getSeriesFromDb();
        assertEquals(1, stored.size());
        assertEquals(Arrays.asList(203), ids(stored.get(0).getSections()));
        // The picture rows of chapter 102 go with its series.
        assertEquals(0, DBInstance.instance().findAll(
                Selector.from(AlbumPictureDao.class).where("albumId", "=", 102)).size());
    }

    @Test
    public void subscriptionsAndTheNextChapterToShow() {
        CacheManager cache = CacheManager.getInstanse();
        Series a = series(30, 301, 302, 303);
        Series b = series(40, 401, 402);
        List<Series> list = Arrays.asList(a, b);
        cache.setSeriesList(list);
        cache.saveSeriesToDb(list);
        // Clears subscriptions left by other tests so the counts below start from zero.
        cache.removeAllSubscribe();

        cache.addSubscribeInDb(a, 301);
        assertTrue(cache.isSubscribed(30));
        // Series 30 moves to chapter 302; series 40 is not subscribed, so its update adds nothing.
        cache.updateSubscribe(30, 302);
        cache.updateSubscribe(40, 402);
        assertFalse(cache.isSubscribed(40));
        assertEquals(302, cache.getSubscribeList().get(0).getChapterId());
        // Series 40 is subscribed at 402, its last chapter, so it sits in the cache but is dropped
        // when read back.
        cache.addSubscribeInDb(b, 402);
        drainWorker();
        // read back, a subscription standing at its series' latest chapter is left out
        List<Subscription> stored = new DBWrapper().getSubscribeList();
        assertEquals(1, stored.size());
        assertEquals(30, stored.get(0).getCartoonId());
        assertEquals(302, stored.get(0).getChapterId());

        // null changes nothing; an empty list empties the cache but keeps the rows
        cache.setSubscribeList(null);
        assertEquals(2, cache.getSubscribeList().size());
        // Reloading with initAsync brings 30 back from its row, but not 40, which stands at its
        // latest chapter.
        cache.setSubscribeList(new ArrayList<Subscription>());
        assertFalse(cache.isSubscribed(30));
        cache.initAsync();
        drainWorker();
        assertTrue(cache.isSubscribed(30));
        assertFalse(cache.isSubscribed(40));
        // The cache forgets 30 at once; its row is checked only after the worker has drained.
        cache.removeSubscribe(30);
        assertFalse(cache.isSubscribed(30));
        drainWorker();
        assertEquals(0, new DBWrapper().getSubscribeList().size());

        // the next chapter: the first one unread, the one after the last read, the last stays
        assertEquals(301, cache.getSubscribeNextChapterIdForShow(30));
        cache.updateReadHistoryDao(30, 301);
        // After reading 301 the next is 302, index 1 in the series' chapter list.
        assertEquals(302, cache.getSubscribeNextChapterIdForShow(30));
        assertEquals("第302话", cache.getSubscribeNextChapterNameForShow(30));
        assertEquals(1, cache.getNextChapterIdxForShow(a));
        cache.updateReadHistoryDao(30, 303);
        // 303 is the last chapter, so the next stays 303, index 2, instead of running past the
        // end.
        assertEquals(303, cache.getSubscribeNextChapterIdForShow(30));
        assertEquals(2, cache.getNextChapterIdxForShow(a));
        // a read chapter no longer in the series starts it again
        cache.updateReadHistoryDao(30, 309);
        assertEquals(301, cache.getSubscribeNextChapterIdForShow(30));
        assertEquals("第301话", cache.getSubscribeNextChapterNameForShow(30));
        assertEquals(0, cache.getNextChapterIdxForShow(a));
        // Series 99 is unknown to the cache: id 0 and an empty name.
        assertEquals(0, cache.getSubscribeNextChapterIdForShow(99));
        assertEquals("", cache.getSubscribeNextChapterNameForShow(99));
        drainWorker();
        // One history row per series, updated in place: three reads of series 30 leave a single
        // row holding the last chapter read, 309.
        int rows = 0;
        for (SeriesReadHistoryDao history : new DBWrapper().getReadHistoryFromDb()) {
            if (history.getSeriesId() == 30) {
                rows++;
                assertEquals(309, history.getChapterId());
            }
        }
        assertEquals(1, rows);
    }

    @Test
    public void recommendedSeries() {
        CacheManager cache = CacheManager.getInstanse();
        // Six series; 56 has no chapters.
        List<Series> list = Arrays.asList(series(51, 511, 512), series(52, 521, 522), series(53, 531),
                series(54, 541, 542, 543), series(55, 551, 552), series(56));
        cache.saveSeriesToDb(list);
        cache.setSeriesList(list);
        // Records and subscriptions from other tests are cleared so the turn starts from a known
        // state.
        cache.clearRecommendSeries();
        cache.removeAllSubscribe();
        // Series 51 is subscribed, so it is skipped by every turn below.
        cache.addSubscribeInDb(list.get(0), 511);

        // no records: three in turn, subscribed ones skipped, the turn going on from call to call
        assertEquals(Arrays.asList(52, 53, 54), seriesIds(cache.getRecommendSeries()));
        // The second call goes on from 55 and wraps round to 52 after 56.
        assertEquals(Arrays.asList(55, 56, 52), seriesIds(cache.getRecommendSeries()));

        // records keep the first chapter, or the read one; a series without chapters gets none
        cache.updateReadHistoryDao(54, 542);
        // Three series are given, but 56 has no chapters, so only two records are stored.
        cache.saveRecommendSeriesAsync(Arrays.asList(list.get(1), list.get(3), list.get(5)));
        drainWorker();
        List<RecommendSeriesDao> records = new DBWrapper().getRecommendSeriesDaoFromDb();
        assertEquals(2, records.size());
        assertEquals(52, records.get(0).getSeriesId());
        assertEquals(521, records.get(0).getChapterId());
        assertEquals(54, records.get(1).getSeriesId());
        assertEquals(542, records.get(1).getChapterId());
        // Records come first in stored order, and the third place is filled from the turn, which
        // had reached 53.
        assertEquals(Arrays.asList(52, 54, 53), seriesIds(cache.getRecommendSeries()));

        // kept: read lately, or recommended since yesterday; dropped: subscribed, or stale and unread
        cache.clearRecommendSeries();
        drainWorker();
        // One second before yesterday's start, which counts as stale.
        long old = TimeUtil.getYesterdayStartTimeStamp() - 1000;
        // A read of 53 that is also stale, so it does not count as read lately.
        SeriesReadHistoryDao staleRead = new SeriesReadHistoryDao();
        staleRead.setSeriesId(53);
        staleRead.setChapterId(531);
        staleRead.setReadTime(old);
        DBInstance.instance().save(staleRead);
        // 51 is recent but subscribed, 52 and 53 are stale and not read lately, 54 is stale but
        // was read above, and 55 is recent.
        record(51, System.currentTimeMillis());
        record(52, old);
        record(53, old);
        record(54, old);
        record(55, System.currentTimeMillis());
        cache.initAsync();
        drainWorker();
        // The kept records 54 and 55 come first and 56 fills the third place.
        assertEquals(Arrays.asList(54, 55, 56), seriesIds(cache.getRecommendSeries()));
        // Changes 55's record to chapter 552 without adding a row.
        cache.updateRecommendSeries(55, 552);
        drainWorker();
        records = new DBWrapper().getRecommendSeriesDaoFromDb();
        assertEquals(2, records.size());
        assertEquals(54, records.get(0).getSeriesId());
        assertEquals(55, records.get(1).getSeriesId());
        assertEquals(552, records.get(1).getChapterId());
    }

    /** Waits until the background worker has run everything posted to it so far. */
    private static void drainWorker() {
        // AtomicBoolean because the marker may be set on a different thread from the one polling
        // it.
        final AtomicBoolean done = new AtomicBoolean();
        BackgroundWorker.getmInstanse().postRunnable(new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        // waitFor also idles the main looper, and fails after 30 seconds if the marker never runs.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.get();
            }
        });
    }

    private static void record(int seriesId, long timeStamp) {
        RecommendSeriesDao dao = new RecommendSeriesDao();
        dao.setSeriesId(seriesId);
        // The first chapter under series()'s numbering: series 52 gets 521.
        dao.setChapterId(seriesId * 10 + 1);
        dao.setTimeStamp(timeStamp);
        dao.save();
    }

    /** A series whose chapters each have two pictures. */
    private static Series series(int id, int... chapterIds) {
        Series series = new Series();
        series.setId(id);
        series.setName("系列" + id);
        series.setCover("http://img/cover/" + id + ".png");
        // Timestamps grow with the id: chapter 102 gets 102000.
        series.setTimestamp(1000L * id);
        List<Album> chapters = new ArrayList<Album>();
        for (int chapterId : chapterIds) {
            Album chapter = new Album();
            chapter.setId(chapterId);
            chapter.setName("第" + chapterId + "话");
            chapter.setIcon("http://img/icon/" + chapterId + ".png");
            chapter.setTimestamp(1000L * chapterId);
            List<ComicsPicture> pictures = new ArrayList<ComicsPicture>();
            for (int i = 1; i <= 2; i++) {
                ComicsPicture picture = new ComicsPicture();
                // Chapter id × 10 plus 1 or 2, so chapter 102 has pictures 1021 and 1022.
                picture.setId(chapterId * 10 + i);
                picture.setUrl("http://img/" + (chapterId * 10 + i) + ".png");
                picture.setWidth(640);
                picture.setHeight(900 + i);
                pictures.add(picture);
            }
            chapter.setPictures(pictures);
            chapters.add(chapter);
        }
        series.setSections(chapters);
        return series;
    }

    private static List<Integer> ids(List<Album> albums) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Album album : albums) {
            ids.add(album.getId());
        }
        return ids;
    }

    private static List<Integer> seriesIds(List<Series> series) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Series s : series) {
            ids.add(s.getId());
        }
        return ids;
    }
}
