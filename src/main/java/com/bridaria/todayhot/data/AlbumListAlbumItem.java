/*
 * An AlbumItem list row that wraps one Album, given at construction and read through getmAlbum.
 */
package com.bridaria.todayhot.data;

import com.bridaria.todayhot.bean.Album;

public class AlbumListAlbumItem extends BaseAlbumListItem {

    public Album getmAlbum() {
        return mAlbum;
    }

    private Album mAlbum;

    public AlbumListAlbumItem(Album album) {
        super(ItemType.AlbumItem);
        mAlbum = album;
    }

}
