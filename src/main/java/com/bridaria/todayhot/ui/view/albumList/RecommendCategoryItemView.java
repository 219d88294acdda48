/*
 * Category heading row with a refresh control: it shows the category text like the plain category
 * row and forwards taps on the refresh text to a listener the owner supplies through
 * setmOnClickListener.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.data.AlbumListCategoryItem;

public class RecommendCategoryItemView extends AbsAlbumListItemView {
    private TextView mCategoryTextView;
    private TextView mRefresh;
    /**
     * Null until the setter runs: initView runs inside the super constructor, and this field has
     * no initializer.
     */
    private View.OnClickListener mOnClickListener;

    public RecommendCategoryItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_recommend_category_item, this);

        mCategoryTextView = (TextView) mParentView.findViewById(R.id.tv_category);
        mRefresh = (TextView) mParentView.findViewById(R.id.tv_refresh);
        // The inner listener reads mOnClickListener at click time, so the owner can set or replace
        // it at any point after construction; while it is null, taps do nothing.
        mRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void updateView() {
        AlbumListCategoryItem item = (AlbumListCategoryItem) mListItem;
        mCategoryTextView.setText(item.getmCategory());
    }

    /**
     * The view handed on to this listener is the refresh text view.
     */
    public void setmOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public boolean dataValid() {
        if (mListItem == null) {
            LogUtils.e("Data invalide!");
            return false;
        }

        AlbumListCategoryItem item = (AlbumListCategoryItem) mListItem;
        if (TextUtils.isEmpty(item.getmCategory())) {
            LogUtils.e("Category field is empty.");
            return false;
        }
        return true;
    }
}
