/*
 * Row with an expand or collapse arrow: updateView picks the up icon when the item reports it is
 * expanded and the down icon otherwise.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.data.AlbumListSubscribeMoreItem;

public class SubscribeMoreItemView extends AbsAlbumListItemView {
    private ImageView mExpandImageView;

    public SubscribeMoreItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_more_subscribe_item, this);

        mExpandImageView = (ImageView) mParentView
                .findViewById(R.id.imv_action);
    }

    @Override
    public void updateView() {
        AlbumListSubscribeMoreItem item = (AlbumListSubscribeMoreItem) mListItem;
        // Calling setListItem again after the flag changes swaps the icon on the same view.
        if (item.ismIsExpanded()) {
            mExpandImageView.setImageResource(R.drawable.ic_subscribe_more_up);
        } else {
            mExpandImageView.setImageResource(R.drawable.ic_subscribe_more_down);
        }
    }

    @Override
    public boolean dataValid() {
        // Nothing is checked, so every setListItem call reaches updateView, which reads the
        // expanded flag from the item.
        return true;
    }
}
