/*
 * Row for one album: initView inflates the row and caches its name, comment and cover views,
 * dataValid requires an album with a name and a cover URL, and updateView fills in the name, a
 * read-state color, the count text and the cover image.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.data.AlbumListAlbumItem;
import com.bridaria.todayhot.volley.VolleyHelper;

public class AlbumItemView extends AbsAlbumListItemView {
    private TextView mComicsName;
    private TextView mComicsComment;
    private NetworkImageView mComicsCover;

    public AlbumItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        // With this as the root, the layout is attached into this view, and inflate returns that
        // root, so mParentView is this view itself.
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_album_item, this);

        mComicsName = (TextView) mParentView.findViewById(R.id.tv_name);
        mComicsComment = (TextView) mParentView.findViewById(R.id.tv_comment);
        mComicsCover = (NetworkImageView) mParentView.findViewById(R.id.imv_comics_cover);
    }

    @Override
    public void updateView() {
        AlbumListAlbumItem albumItem = (AlbumListAlbumItem) mListItem;
        Album album = albumItem.getmAlbum();
        mComicsName.setText(album.getName());
        if (album.isReaded()) {
            mComicsName.setTextColor(getResources().getColor(R.color.text_read));
        } else {
            mComicsName.setTextColor(getResources().getColor(R.color.text_unread));
        }
        // Count followed by a string resource; e.g. a count of 12 gives "12" followed by that
        // resource's text.
        mComicsComment.setText(String.format("%d%s", album.getTusoCount(), mCtx.getString(R.string.toasts_count)));
        mComicsCover.setImageUrl(album.getCover(), VolleyHelper.getInstance(mCtx).getImageLoader());
    }

    @Override
    public boolean dataValid() {
        if (mListItem == null) {
            return false;
        }

        // An item of any other type makes this cast throw ClassCastException rather than fail
        // validation.
        Album album = ((AlbumListAlbumItem) mListItem).getmAlbum();
        if (album == null) {
            return false;
        }

        if (TextUtils.isEmpty(album.getName())
                || TextUtils.isEmpty(album.getCover())) {
            return false;
        }
        return true;
    }
}
