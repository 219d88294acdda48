/*
 * A list row holding one category string, read through getmCategory; its base type is set to
 * RecommendCategoryItem rather than CategoryItem.
 */
package com.bridaria.todayhot.data;

public class AlbumListCategoryItem extends BaseAlbumListItem {

    public String getmCategory() {
        return mCategory;
    }

    private String mCategory;

    public AlbumListCategoryItem(String category) {
        super(ItemType.RecommendCategoryItem);
        mCategory = category;
    }
}
