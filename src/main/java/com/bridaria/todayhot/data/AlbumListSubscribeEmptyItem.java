/*
 * A list row with no data; its only content is the EmptyItem type tag.
 */
package com.bridaria.todayhot.data;

public class AlbumListSubscribeEmptyItem extends BaseAlbumListItem {
    public AlbumListSubscribeEmptyItem(){
        super(ItemType.EmptyItem);
    }
}
