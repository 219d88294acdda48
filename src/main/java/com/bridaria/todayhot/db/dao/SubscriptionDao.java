/*
 * Maps rows of the subscription table to and from Subscription beans, copying the fields one by
 * one. save writes the row through the shared DBInstance, and compareTo orders subscriptions by
 * cartoonId, smallest first.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.db.DBInstance;

@Table(name = "subscription")
public class SubscriptionDao implements Comparable<SubscriptionDao> {

    /**
     * Local row key. Neither conversion method copies it, so it never reaches the bean.
     */
    private int id;
    private int cartoonId;
    private String cartoonTitle;
    private int chapterId;
    private String chapterTitle;
    private String cover;
    private int tusoCount;
    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCartoonId() {
        return cartoonId;
    }

    public void setCartoonId(int cartoonId) {
        this.cartoonId = cartoonId;
    }

    public String getCartoonTitle() {
        return cartoonTitle;
    }

    public void setCartoonTitle(String cartoonTitle) {
        this.cartoonTitle = cartoonTitle;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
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

    /**
     * Copies every column except the local id into a new bean.
     */
    public Subscription toSubscription() {
        Subscription subscription = new Subscription();
        subscription.setCartoonId(cartoonId);
        subscription.setCartoonTitle(cartoonTitle);
        subscription.setChapterId(chapterId);
        subscription.setChapterTitle(chapterTitle);
        subscription.setCover(cover);
        subscription.setTimestamp(timestamp);
        subscription.setTusoCount(tusoCount);
        return subscription;
    }

    /**
     * Sets the fields directly rather than through the setters, and skips id, so an existing row
     * key is kept.
     */
    public void getFromSubscription(Subscription subscription){
        cartoonId = subscription.getCartoonId();
        cartoonTitle = subscription.getCartoonTitle();
        chapterId = subscription.getChapterId();
        chapterTitle = subscription.getChapterTitle();
        cover = subscription.getCover();
        tusoCount = subscription.getTusoCount();
        timestamp = subscription.getTimestamp();
    }

    /**
     * Lazily loads SubscriptionDao rows whose seriesId column equals this row's cartoonId.
     */
    @Finder(valueColumn = "cartoonId", targetColumn = "seriesId")
    public FinderLazyLoader<SubscriptionDao> subscriptionList;


    /**
     * Persists this row through the DBInstance singleton.
     */
    public void save(){
        DBInstance.instance().save(this);
    }

    @Override
    public int compareTo(SubscriptionDao subscriptionDao) {
        // Orders by cartoonId ascending. For example, cartoonId 3 against 7 gives -4, so 3 sorts
        // first. The subtraction cannot overflow int while both ids are non-negative.
        return cartoonId - subscriptionDao.cartoonId;
    }
}
