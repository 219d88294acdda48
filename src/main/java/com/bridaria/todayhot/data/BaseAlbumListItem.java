/*
 * Base class of the album-list row classes. Each row stores one ItemType, fixed in the
 * constructor, and callers read it with getmItemType to tell rows apart. Each enum constant also
 * carries a string name, returned by getTypeName.
 */
package com.bridaria.todayhot.data;

public class BaseAlbumListItem {

    public enum ItemType {
        SubscribeItem("subscribe"),
        DateItem("date"), CategoryItem("category"), RecommendCategoryItem("recommend_category"),
        AlbumItem("album"), SeriesItem("series"), EmptyItem("emptyItem"),
        MoreItem("moreItem");

        /**
         * Fixed per constant by the enum constructor; for example, DateItem returns "date" and
         * EmptyItem returns "emptyItem".
         */
        private String typeName;

        ItemType(String typeName){
            this.typeName = typeName;
        }

        public String getTypeName(){
            return this.typeName;
        }
    }

    public ItemType getmItemType() {
        return mItemType;
    }

    private ItemType mItemType;

    public BaseAlbumListItem(ItemType albumType) {
        mItemType = albumType;
    }
}
