/*
 * Row with a fixed layout and no data: dataValid accepts any item, including null, and updateView
 * has nothing to fill.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.view.LayoutInflater;

import com.bridaria.todayhot.R;

public class SubscribeEmptyItemView extends AbsAlbumListItemView {
    public SubscribeEmptyItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_empty_subscribe_item, this);
    }

    @Override
    public void updateView() {
    }

    @Override
    public boolean dataValid() {
        return true;
    }
}
