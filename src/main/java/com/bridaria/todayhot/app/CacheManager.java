/*
 * Keeps in-memory copies of the series catalogue, subscriptions, recommendation records and
 * per-series read history, and mirrors every change to the database. Each write updates the
 * in-memory copy first, then queues the database write on BackgroundWorker so callers never wait
 * on storage. Public methods lock on the instance, and initAsync's background load holds the same
 * lock while it fills all four caches, so readers see either none of the load or all of it. Stored
 * recommendations are filtered against subscriptions and read history, then topped up from a
 * rotation through the catalogue. The read history also picks which section of a series to show
 * next.
 */
package com.bridaria.todayhot.app;

import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.db.DBWrapper;
import com.bridaria.todayhot.db.dao.RecommendSeriesDao;
import com.bridaria.todayhot.db.dao.SeriesReadHistoryDao;
import com.bridaria.todayhot.db.dao.SubscriptionDao;
import com.bridaria.todayhot.utils.Constants;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端缓存管理器
 */

public class CacheManager {
    /**
     * Created on the first getInstanse call and reused after that.
     */
    private static CacheManager sInstanse;
    /**
     * Full series catalogue. setSeriesList refills this same list object in place, so a reference
     * from getSeriesList sees later contents.
     */
    private List<Series> mSeriesList = new ArrayList<>();
    /**
     * Subscriptions keyed by series id. Insertion order sets the order of getSubscribeList, and
     * re-putting an existing id keeps that id's original position.
     */
    private LinkedHashMap<Integer, SubscriptionDao> mSubscribeSeriesDao = new LinkedHashMap<>();
    /**
     * Recommendation records keyed by series id. Insertion order sets the order in which
     * getRecommendSeries returns the records it keeps.
     */
    private LinkedHashMap<Integer, RecommendSeriesDao> mRecommendSeriesDao = new LinkedHashMap<>();
    /**
     * Last-read chapter and read time per series id. They drive the next-chapter lookups and
     * recommendation expiry.
     */
    private Map<Integer, SeriesReadHistoryDao> mReadHistoryDao = new HashMap<>();

    /**
     *  单例CacheManager实例
     */
    public static CacheManager getInstanse() {
        if (sInstanse == null) {
            sInstanse = new CacheManager();
        }
        return sInstanse;
    }

    /**
     * Private, so the only instance comes from getInstanse.
     */
    private CacheManager() {

    }

    /**
     * 异步加载缓存数据，包括series、推荐、订阅列表等
     */
    public synchronized void initAsync() {
        // The load runs on BackgroundWorker, and initAsync returns without waiting for it.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // the main thread reads the caches only before or after the whole load
                synchronized (CacheManager.this) {
                    // setSeriesList is synchronized, but this thread already holds the monitor, so
                    // the call re-enters it instead of blocking.
                    loadSeriesFromDb();
                    loadRecommendDaoFromDb();
                    loadSubscribeFromDb();
                    loadReadHistoryFromDb();
                }
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * 设置series列表
     */
    public synchronized void setSeriesList(List<Series> seriesList) {
        // A null list leaves the cache unchanged. Any non-null list, including an empty one, fully
        // replaces the contents.
        if (seriesList != null) {
            mSeriesList.clear();
            mSeriesList.addAll(seriesList);
        }
    }

    /**
     * 获取series列表
     */
    public List<Series> getSeriesList() {
        // Hands out the live list itself, with no copy and without taking the lock.
        return mSeriesList;
    }

    /**
     * 根据id获取Series
     */
    public synchronized Series getSeriesById(int seriesId) {
        // Linear scan that returns the first series with a matching id, or null.
        Series target = null;
        Iterator<Series> iterator = mSeriesList.iterator();
        while (iterator.hasNext()) {
            Series series = iterator.next();
            if (series.getId() == seriesId) {
                target = series;
                break;
            }
        }
        return target;
    }

    /**
     * 获取series订阅列表需要显示的下一集章节的id
     */
    public synchronized int getSubscribeNextChapterIdForShow(int seriesId) {
        // Stays 0 when the series is unknown or has no sections.
        int sectionId = 0;
        Series targetSeries = getSeriesById(seriesId);
        // The size check is required because the index helper returns 0 for a series with no
        // history, and get(0) needs at least one section.
        if (targetSeries != null && targetSeries.getSections() != null && targetSeries.getSections().size() >= 1) {
            int sectionIdx = getSubscribeNextChapterIdx(targetSeries);
            sectionId = targetSeries.getSections().get(sectionIdx).getId();
        }
        return sectionId;
    }

    /**
     * 获取series订阅列表需要显示的下一集章节的名称
     */
    public synchronized String getSubscribeNextChapterNameForShow(int seriesId) {
        // Stays empty when the series is unknown or has no sections.
        String sectionName = "";
        Series targetSeries = getSeriesById(seriesId);
        if (targetSeries != null && targetSeries.getSections() != null && targetSeries.getSections().size() >= 1) {
            int sectionIdx = getSubscribeNextChapterIdx(targetSeries);
            sectionName = targetSeries.getSections().get(sectionIdx).getName();
        }
        return sectionName;
    }

    /**
     * Maps a series to the section index to show next, based on its read history. With no history
     * it is 0. Otherwise it is the index after the last-read chapter, but a last-read final
     * section stays put. With 5 sections, a read chapter at index 2 gives 3, and one at index 4
     * gives 4. A read chapter no longer among the sections gives 0.
     */
    private int getSubscribeNextChapterIdx(Series targetSeries) {
        int sectionIdx = 0;
        if (targetSeries != null) {
            SeriesReadHistoryDao seriesReadHistoryDao = mReadHistoryDao.get(targetSeries.getId());
            if (seriesReadHistoryDao != null) {
                // idx counts the sections before the match. When nothing matches it ends equal to
                // the section count, which is the case mapped back to 0 below.
                int idx = 0;
                for (Album section : targetSeries.getSections()) {
                    if (section.getId() == seriesReadHistoryDao.getChapterId()) {
                        break;
                    }
                    idx += 1;
                }
                // 显示下一集
                int newSectionIdx = idx;
                // Only moves forward when the read chapter is not the final section, so the result
                // never passes the last index.
                if (idx == targetSeries.getSections().size()) {
                    newSectionIdx = 0;
                } else if (idx != targetSeries.getSections().size() - 1) {
                    newSectionIdx += 1;
                }
                sectionIdx = newSectionIdx;
            }
        }
        return sectionIdx;
    }

    /**
     * 获取series应该显示的下一个章节的Idx
     */
    public synchronized int getNextChapterIdxForShow(Series targetSeries) {
        // Same index rule as getSubscribeNextChapterIdx, but the caller must pass a non-null
        // series with a non-null section list. Example with 3 sections: history on index 1 gives
        // 2, history on index 2 gives 2, and no history gives 0.
        int nextSectionIdx = 0;
        SeriesReadHistoryDao readHistoryDao = mReadHistoryDao.get(targetSeries.getId());
        if (readHistoryDao != null) {
            int idx = 0;
            for (Album section : targetSeries.getSections()) {
                if (section.getId() == readHistoryDao.getChapterId()) {
                    break;
                }
                idx += 1;
            }
            // 取下一集
            int newSectionIdx = idx;
            // idx equals the size only when the read chapter is not in the list, so the result
            // restarts at the first section.
            if (idx == targetSeries.getSections().size()) {
                newSectionIdx = 0;
            } else if (idx != targetSeries.getSections().size() - 1) {
                newSectionIdx += 1;
            }
            nextSectionIdx = newSectionIdx;
        }
        return nextSectionIdx;
    }

    /**
     * 存储系列数据到数据库
     * @param seriesList 系列数据列表
     */
    public void saveSeriesToDb(final List<Series> seriesList) {
        // Writes only to the database. The cached list is untouched, so the cache is refreshed
        // separately through setSeriesList.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DBWrapper dbWrapper = new DBWrapper();
                dbWrapper.saveSeries(seriesList);
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * 得到下一个Series
     */
    public synchronized Series getNextSeries() {
        // Rotates through the catalogue using an index stored in preferences, so the rotation
        // continues across restarts. Example with 4 series: a stored 3 returns index 3 and stores
        // 4. The next call resets 4 to 0, returns the first series and stores 1.
        if (mSeriesList == null) {
            return null;
        } else {
            int index = MuuPreferenceUtils.getInt(App.getAppContext(), "app_state", "current_recommend_series_idx", 0);
            if (index >= mSeriesList.size()) {
                index = 0;
            }
            Series series = mSeriesList.get(index);
            // The stored value is one past the returned index. Wrapping to 0 happens on the next
            // read, not here.
            MuuPreferenceUtils.putInt(App.getAppContext(), "app_state", "current_recommend_series_idx", ++index);
            return series;
        }
    }

    /**
     * 根据Series的id判断当前是否已经订阅
     */
    public synchronized boolean isSubscribed(int seriesId) {
        // Checks only the in-memory map. Before initAsync's load finishes, only subscriptions
        // added since startup are reported.
        return mSubscribeSeriesDao.containsKey(seriesId);
    }

    /**
     * 获取当前所有订阅
     */
    public synchronized List<Subscription> getSubscribeList() {
        // Builds a new Subscription per entry through toSubscription, in map order. Returns an
        // empty list when there are none.
        List<Subscription> subscribeList = new ArrayList<>();
        if (mSubscribeSeriesDao != null && mSubscribeSeriesDao.size() >= 1) {
            Iterator<Map.Entry<Integer, SubscriptionDao>> iterator = mSubscribeSeriesDao.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, SubscriptionDao> entry = iterator.next();
                SubscriptionDao dao = entry.getValue();
                subscribeList.add(dao.toSubscription());
            }
        }
        return subscribeList;
    }

    /**
     * 向缓存以及数据库中添加新的订阅
     * @param series 需要被订阅的Series
     * @param sectionId 需要被订阅的章节ID
     */
    public synchronized void addSubscribeInDb(final Series series, final int sectionId) {
        // The cache entry is made before the database write is queued, so isSubscribed is true at
        // once. An existing id has its record replaced.
        SubscriptionDao subscribe = new SubscriptionDao();
        subscribe.setCartoonId(series.getId());
        subscribe.setCartoonTitle(series.getName());
        subscribe.setChapterId(sectionId);
        subscribe.setTusoCount(series.getTusoCount());
        subscribe.setCover(series.getCover());
        subscribe.setTimestamp(series.getTimestamp());
        mSubscribeSeriesDao.put(series.getId(), subscribe);
        // The background write gets the series and section id, not the record built above.
        Runnable task = new Runnable() {
            @Override
            public void run() {
        DBWrapper dbWrapper = new DBWrapper();
                dbWrapper.addSubscribeInDb(series, sectionId);
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * 将订阅列表同步到缓存和数据库
     * @param subscribeList 已订阅的列表
     */
    public synchronized void setSubscribeList(final List<Subscription> subscribeList) {
        // Null leaves both the cache and the database untouched. An empty list clears the cache
        // and is still passed to saveSubscribListToDb.
        if (subscribeList != null) {
            mSubscribeSeriesDao.clear();
            for (final Subscription subscription : subscribeList) {
                SubscriptionDao dao = new SubscriptionDao();
                dao.getFromSubscription(subscription);
                // If two subscriptions share a cartoon id, the later one wins in the cache.
                mSubscribeSeriesDao.put(subscription.getCartoonId(), dao);
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                   DBWrapper dbWrapper = new DBWrapper();
                    dbWrapper.saveSubscribListToDb(subscribeList);
                }
            };
            BackgroundWorker.getmInstanse().postRunnable(task);
        }
    }

    /**
     * 取消某个Series的订阅
     */
    public synchronized void removeSubscribe(final int seriesId) {
        // The cache removal is immediate. The database delete is queued even when the id was not
        // subscribed.
        mSubscribeSeriesDao.remove(seriesId);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DBWrapper dbWrapper = new DBWrapper();
                dbWrapper.removeSubscribeInDb(seriesId);
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * 删除所有订阅记录
     */
    public synchronized void removeAllSubscribe() {
        mSubscribeSeriesDao.clear();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DBWrapper dbWrapper = new DBWrapper();
                dbWrapper.removeAllSubscribedItems();
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * 更新订阅数据库数据
     */
    public synchronized void updateSubscribe(final int seriesId, final int chapterId) {
        // Only an existing subscription is changed, by mutating its cached record in place. An
        // unknown id does nothing, and no database write is queued.
        SubscriptionDao subscribeSeries = mSubscribeSeriesDao.get(seriesId);
        if (subscribeSeries != null) {
            subscribeSeries.setChapterId(chapterId);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                DBWrapper dbWrapper = new DBWrapper();
                    dbWrapper.updateSubscribeSeries(seriesId, chapterId);
                }
            };
            BackgroundWorker.getmInstanse().postRunnable(task);
        }
    }

    /**
     * 获取推荐列表数据
     */
    public synchronized List<Series> getRecommendSeries() {
        // Drops stored records from both cache and database in three cases: the series is
        // subscribed, there is no read history and the record is older than the yesterday cutoff,
        // or both the read time and the record are older than that cutoff. The kept records are
        // turned into Series objects, and the list is then topped up from the catalogue rotation.
        List<Series> result = new ArrayList<>();
        if (mRecommendSeriesDao != null && mRecommendSeriesDao.size() >= 1) {
            // 遍历推荐记录，过滤掉已订阅或已过期的记录
            Iterator<Map.Entry<Integer, RecommendSeriesDao>> iterator = mRecommendSeriesDao.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, RecommendSeriesDao> entry = iterator.next();
                final RecommendSeriesDao daoItem = entry.getValue();

                // 如果已经订阅了，就不用读取了
                if (isSubscribed(daoItem.getSeriesId())) {
                    // Removing through the iterator is what lets entries be dropped mid-loop
                    // without a ConcurrentModificationException.
                    iterator.remove();
                    // daoItem is final so the queued task can read its id later on the background
                    // thread.
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            DBWrapper dbWrapper = new DBWrapper();
                            dbWrapper.removeRecommendSeriesById(daoItem.getSeriesId());
                        }
                    };
                    BackgroundWorker.getmInstanse().postRunnable(task);
                    continue;
                }

                SeriesReadHistoryDao readHistoryDao = mReadHistoryDao.get(daoItem.getSeriesId());

                // 如果没有阅读记录且此推荐记录的时间戳为昨天之前，则抛弃
                if (readHistoryDao == null && daoItem.getTimeStamp() < TimeUtil.getYesterdayStartTimeStamp()) {
                    iterator.remove();
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            DBWrapper dbWrapper = new DBWrapper();
                            dbWrapper.removeRecommendSeriesById(daoItem.getSeriesId());
                        }
                    };
                    BackgroundWorker.getmInstanse().postRunnable(task);
                    continue;
                }

                // 如果已阅读，但阅读记录为昨天之前且此推荐记录也是昨天之前的，也抛弃
                if (readHistoryDao != null && readHistoryDao.getReadTime() < TimeUtil.getYesterdayStartTimeStamp()
                        && daoItem.getTimeStamp() < TimeUtil.getYesterdayStartTimeStamp()) {
                    iterator.remove();
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            DBWrapper dbWrapper = new DBWrapper();
                            dbWrapper.removeRecommendSeriesById(daoItem.getSeriesId());
                        }
                    };
                    BackgroundWorker.getmInstanse().postRunnable(task);
                    continue;
                }

                if (!isSeriesExist(daoItem.getSeriesId(), result)) {
                    // 取出对应的Series
                    Series series = getSeriesById(daoItem.getSeriesId());
                    // A record whose id is missing from the catalogue is skipped for this result
                    // but stays in the cache and the database.
                    if (series != null) {
                        result.add(series);
                    }
                }
            }

            // 补全
            int needFetchCount = Constants.sRecmomendSeriesMaxCount - result.size();
            if (needFetchCount >= 1) {
                appendSeriesList(result, needFetchCount);
            }
        } else {
            // 没有推荐记录，依次取3个
            appendSeriesList(result, Constants.sRecmomendSeriesMaxCount);
        }
        return result;
    }

    /**
     * 保存推荐列表
     * @param newSeries 最新的推荐列表
     */
    public synchronized void saveRecommendSeriesAsync(List<Series> newSeries) {
        // 更新缓存
        mRecommendSeriesDao.clear();
        // newSeries must be non-null. A series without sections is left out of both the cache and
        // the database. A record starts at the read-history chapter when one exists, otherwise at
        // the first section.
        for (Series series : newSeries) {
            RecommendSeriesDao daoItem = new RecommendSeriesDao();
            daoItem.setSeriesId(series.getId());
            // Stamped with the current time, which getRecommendSeries later compares against the
            // yesterday cutoff.
            daoItem.setTimeStamp(System.currentTimeMillis());
            SeriesReadHistoryDao readHistoryDao = mReadHistoryDao.get(series.getId());
            if (series.getSections() != null && series.getSections().size() >= 1) {
                // 设置章节数据
                if (readHistoryDao == null) {
                    daoItem.setChapterId(series.getSections().get(0).getId());
                } else {
                    daoItem.setChapterId(readHistoryDao.getChapterId());
                }
                mRecommendSeriesDao.put(series.getId(), daoItem);
            }
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<RecommendSeriesDao> daos = new ArrayList<>();
                // The map is copied under the lock when the task runs, not when this method
                // returns. The write therefore reflects any removals or clears made in between.
                synchronized (CacheManager.this) {
                    Iterator<Map.Entry<Integer, RecommendSeriesDao>> iterator = mRecommendSeriesDao.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, RecommendSeriesDao> entry = iterator.next();
                        final RecommendSeriesDao daoItem = entry.getValue();
                        daos.add(daoItem);
                    }
                }
                // The database write runs outside the lock, so it does not block other callers of
                // this manager.
                DBWrapper dbWrapper = new DBWrapper();
                dbWrapper.saveRecommendSeries(daos);
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * 清空当前已经推荐过的Series记录
     */
    public synchronized void clearRecommendSeries() {
        // Clears the cache right away and queues the database clear.
        mRecommendSeriesDao.clear();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DBWrapper dbWrapper = new DBWrapper();
                dbWrapper.clearRecommendSeriesInDb();
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * 更新指定的推荐记录
     */
    public synchronized void updateRecommendSeries(final int seriesId, final int chapterId) {
        // Only an existing record is updated. An unknown id does nothing and queues no write.
        RecommendSeriesDao recommendSeries = mRecommendSeriesDao.get(seriesId);
        if (recommendSeries != null) {
            recommendSeries.setChapterId(chapterId);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                DBWrapper dbWrapper = new DBWrapper();
                    dbWrapper.updateRecommendSeries(seriesId, chapterId);
                }
            };
            BackgroundWorker.getmInstanse().postRunnable(task);
        }
    }

    /**
     * 更新阅读记录
     */
    public synchronized void updateReadHistoryDao(final int seriesId, final int chapterId) {
        // Unlike the subscription and recommendation updates, this always writes and creates a
        // history entry when none exists. readTime is taken once so the cache and the database
        // store the same value.
        SeriesReadHistoryDao readHistoryDao = mReadHistoryDao.get(seriesId);
        if (readHistoryDao == null) {
            readHistoryDao = new SeriesReadHistoryDao();
            mReadHistoryDao.put(seriesId, readHistoryDao);
        }
        final long readTime = System.currentTimeMillis();
        readHistoryDao.setChapterId(chapterId);
        readHistoryDao.setReadTime(readTime);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                   // Persists through SeriesReadHistoryDao's static setSeriesRead rather than
                   // DBWrapper.
                   SeriesReadHistoryDao.setSeriesRead(seriesId, chapterId, readTime);
            }
        };
        BackgroundWorker.getmInstanse().postRunnable(task);
    }

    /**
     * Runs only inside initAsync's task, while that task holds the monitor.
     */
    private void loadSeriesFromDb() {
        DBWrapper dbWrapper = new DBWrapper();
        List<Series> seriesList = dbWrapper.getSeriesFromDb();
        setSeriesList(seriesList);
    }

    /**
     * Puts into the existing map without clearing it. Records added in memory before the load
     * stay, and database rows replace entries with the same ids.
     */
    private void loadRecommendDaoFromDb() {
        DBWrapper dbWrapper = new DBWrapper();
        List<RecommendSeriesDao> recommendSeries = dbWrapper.getRecommendSeriesDaoFromDb();
        if (recommendSeries != null) {
            for (RecommendSeriesDao dao : recommendSeries) {
                mRecommendSeriesDao.put(dao.getSeriesId(), dao);
            }
        }
    }

    /**
     * Merges into the existing map like the recommendation loader. Database rows overwrite entries
     * with the same cartoon id.
     */
    private void loadSubscribeFromDb() {
        DBWrapper dbWrapper = new DBWrapper();
        List<Subscription> subscribeList =  dbWrapper.getSubscribeList();
        if (subscribeList != null) {
            for (Subscription sub : subscribeList) {
                SubscriptionDao dao = new SubscriptionDao();
                dao.getFromSubscription(sub);
                mSubscribeSeriesDao.put(sub.getCartoonId(), dao);
            }
        }
    }

    /**
     * Merges into the existing map. A stored row replaces any in-memory entry with the same series
     * id.
     */
    private void loadReadHistoryFromDb() {
        DBWrapper dbWrapper = new DBWrapper();
        List<SeriesReadHistoryDao> readHistoryDaoList = dbWrapper.getReadHistoryFromDb();
        if (readHistoryDaoList != null) {
            for (SeriesReadHistoryDao dao : readHistoryDaoList) {
                mReadHistoryDao.put(dao.getSeriesId(), dao);
            }
        }
    }

    /**
     * Calls getNextSeries at most once per catalogue entry, which is one full rotation. Every call
     * advances the stored index, including calls for series that get skipped. Example with 5
     * series, 2 requested and the index at 0: if series 0 is subscribed, series 1 and 2 are added
     * and the index is left at 3.
     */
    private void appendSeriesList(List<Series> seriesList, int requestCount) {
        int count = 0;
        int allSeriesCount = mSeriesList == null ? 0 : mSeriesList.size();
        for (int i = 0; i < allSeriesCount; i++) {
            // 依次取
            Series series = getNextSeries();
            if (isSeriesExist(series.getId(), seriesList) || isSubscribed(series.getId())) {
                // 已存在或已订阅，跳过
            } else {
                count++;
                seriesList.add(series);
            }
            if (count >= requestCount) {
                break;
            }
        }
    }

    /**
     * Linear scan by id. Returns false for an empty list.
     */
    private boolean isSeriesExist(int seriesId, List<Series> seriesList) {
        boolean exist = false;
        if (seriesList.size() >= 1) {
            Iterator<Series> iterator = seriesList.iterator();
            while (iterator.hasNext()) {
                Series s = iterator.next();
                if (s.getId() == seriesId) {
                    exist = true;
                    break;
                }

            }
        }
        return exist;
    }

}
