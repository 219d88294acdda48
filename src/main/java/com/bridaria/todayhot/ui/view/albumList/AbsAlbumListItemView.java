/*
 * Base for album-list row views: the constructor runs the subclass's initView to build the row,
 * and setListItem stores an item, checks dataValid, then runs updateView to fill the row.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.data.BaseAlbumListItem;

public abstract class AbsAlbumListItemView extends RelativeLayout {
    protected BaseAlbumListItem mListItem;
    protected Context mCtx;
    protected View mParentView;

    public AbsAlbumListItemView(Context ctx) {
        super(ctx);
        mCtx = ctx;
        // initView runs before subclass field initializers, so fields it sets in a subclass must
        // have no initializers, or they would be reset to null.
        initView();
    }

    public abstract void initView();
    public abstract void updateView();
    public abstract boolean dataValid();

    /**
     * Invalid data is logged and not shown, so updateView only sees data that passed dataValid.
     */
    public void setListItem(BaseAlbumListItem listItem) {
        // The item is kept even when it fails validation, so getListItem returns it either way.
        mListItem = listItem;
        if (!dataValid()) {
            LogUtils.e("Input data invalid!");
            return;
        }
        updateView();
    }

    public BaseAlbumListItem getListItem() {
        return mListItem;
    }
}
