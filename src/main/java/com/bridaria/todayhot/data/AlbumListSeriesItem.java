/*
 * A SeriesItem list row that pairs a Series with a chapter index. Both values are set once in the
 * constructor and only read afterwards.
 */
package com.bridaria.todayhot.data;

import com.bridaria.todayhot.bean.Series;

public class AlbumListSeriesItem extends BaseAlbumListItem {
    private Series mSeries;
    private int mChapterIdx;

    public AlbumListSeriesItem(Series series, int chapterIdx) {
        super(ItemType.SeriesItem);
        mSeries = series;
        mChapterIdx = chapterIdx;
    }

    public Series getSeries() {
        return mSeries;
    }

    public int getmChapterIdx() {
        return mChapterIdx;
    }
}
