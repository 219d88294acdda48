/*
 * Row for a series: dataValid requires a series with a name and a cover URL, and updateView shows
 * the name, the count text, the cover image and the name of one chapter chosen by the item's
 * chapter index.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.data.AlbumListSeriesItem;
import com.bridaria.todayhot.volley.VolleyHelper;

public class SeriesItemView extends AbsAlbumListItemView {
    private TextView mComicsName;
    private TextView mComicsComment;
    private TextView mChapterName;
    private NetworkImageView mComicsCover;

    public SeriesItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_series_item, this);

        mComicsName = (TextView) mParentView.findViewById(R.id.tv_name);
        mChapterName = (TextView) mParentView.findViewById(R.id.tv_chapter_name);
        mComicsComment = (TextView) mParentView.findViewById(R.id.tv_comment);
        mComicsCover = (NetworkImageView) mParentView.findViewById(R.id.imv_comics_cover);
    }

    @Override
    public void updateView() {
        AlbumListSeriesItem seriesItem = (AlbumListSeriesItem) mListItem;
        mComicsName.setText(seriesItem.getSeries().getName());

        Series series = seriesItem.getSeries();
        int idx = seriesItem.getmChapterIdx();
        // Clamps the index to the last section; e.g. with 3 sections an index of 5 becomes 2, and
        // with 0 sections it becomes -1.
        if (idx > series.getSections().size() - 1) {
            idx = series.getSections().size() - 1;
        }
        // no chapter to show when the series has no sections
        Album chapter = idx >= 0 ? series.getSections().get(idx) : null;
        // A chapter with an empty name is hidden too, as is any index still below zero after
        // clamping.
        if (chapter == null || TextUtils.isEmpty(chapter.getName())) {
            mChapterName.setVisibility(View.GONE);
        } else {
            // Visibility is set back explicitly because an earlier setListItem call on this same
            // view may have hidden the line.
            mChapterName.setVisibility(View.VISIBLE);
            mChapterName.setText(chapter.getName());
        }
        // Count followed by a string resource, as in the album row; e.g. 30 gives "30" then that
        // text.
        mComicsComment.setText(String.format("%d%s", series.getTusoCount(), mCtx.getString(R.string.toasts_count)));
        mComicsCover.setImageUrl(series.getCover(), VolleyHelper.getInstance(mCtx).getImageLoader());
    }

    @Override
    public boolean dataValid() {
        if (mListItem == null) {
            return false;
        }

        Series series = ((AlbumListSeriesItem) mListItem).getSeries();
        if (series == null) {
            return false;
        }

        // The chapter index and sections do not take part in validation; a series without a usable
        // chapter still shows, with its chapter line hidden.
        if (TextUtils.isEmpty(series.getName()) || TextUtils.isEmpty(series.getCover())) {
            return false;
        }
        return true;
    }
}
