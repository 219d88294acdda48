/*
 * A SubscribeItem list row that wraps a Subscription and, when given, a chapter id.
 */
package com.bridaria.todayhot.data;

import com.bridaria.todayhot.bean.Subscription;

public class AlbumListSubscribeItem extends BaseAlbumListItem {

    public int getmChapterId() {
        return mChapterId;
    }

    private int mChapterId;

    private Subscription mSubscription;

    public AlbumListSubscribeItem(Subscription subscription, int chapterId) {
        super(ItemType.SubscribeItem);
        mSubscription = subscription;
        mChapterId = chapterId;
    }

    /**
     * This constructor leaves mChapterId at its default of 0; use the two-argument form when a
     * chapter id matters.
     */
    public AlbumListSubscribeItem(Subscription subscription) {
        super(ItemType.SubscribeItem);
        mSubscription = subscription;
    }

    public Subscription getmSubscription() {
        return mSubscription;
    }
}
