/*
 * A DateItem list row carrying one long timestamp, fixed at construction and read through
 * getmTimestamp.
 */
package com.bridaria.todayhot.data;

public class AlbumListDateItem extends BaseAlbumListItem {

    public long getmTimestamp() {
        return mTimestamp;
    }

    private long mTimestamp;

    public AlbumListDateItem(long timestamp) {
        super(ItemType.DateItem);
        mTimestamp = timestamp;
    }

}
