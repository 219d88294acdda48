/*
 * Shared constants: a launcher shortcut broadcast action, sequential list-item view-type ids, and
 * their count.
 */
package com.bridaria.todayhot.utils;

public class Constants {
    public static final String CREATE_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    public interface ItemViewType {
        int sItemTypeFocus = 0;
        int sItemTypeList = sItemTypeFocus + 1;
        int sItemTypeMore = sItemTypeList + 1;
        int sItemTypeDate = sItemTypeMore + 1;
        int sItemTypeCategory = sItemTypeDate + 1;
        int sItemTypeAlbum = sItemTypeCategory + 1;
        int sItemTypeSeries = sItemTypeAlbum + 1;
        int sItemTypeSubscribeEmpty = sItemTypeSeries + 1;
        int sItemTypeSubscribeMore = sItemTypeSubscribeEmpty + 1;
        int sItemTypeSubscribeItem = sItemTypeSubscribeMore + 1;
        int sItemTypeRecommdCategory = sItemTypeSubscribeItem + 1;
    }

    /**
     * Equals the last id plus one, 11 here, since the ids run 0 to 10. A new view type must be
     * appended after the last one and this base moved to it, or an adapter given this count would
     * see an id out of range.
     */
    public static final int sItemViewTypeCount = ItemViewType.sItemTypeRecommdCategory + 1;

    public static final int sRecmomendSeriesMaxCount = 3;

}
