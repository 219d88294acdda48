/*
 * Reuses the category row unchanged, so its type is also RecommendCategoryItem.
 */
package com.bridaria.todayhot.data;

public class AlbumListRecommendCategoryItem extends AlbumListCategoryItem {

    public AlbumListRecommendCategoryItem(String category) {
        super(category);
    }
}
