/*
 * A MoreItem list row with one mutable flag, set by the constructor and changeable later through
 * setmIsExpanded.
 */
package com.bridaria.todayhot.data;

public class AlbumListSubscribeMoreItem extends BaseAlbumListItem {
    public boolean ismIsExpanded() {
        return mIsExpanded;
    }

    public void setmIsExpanded(boolean mIsExpanded) {
        this.mIsExpanded = mIsExpanded;
    }

    /**
     * The initializer false is always overwritten by the constructor argument.
     */
    private boolean mIsExpanded = false;

    public AlbumListSubscribeMoreItem(boolean isExpanded){

        super(ItemType.MoreItem);
        mIsExpanded = isExpanded;
    }
}
