/*
 * Row showing a category heading: dataValid requires a non-empty category string and logs why it
 * fails, and updateView puts that string into the single text view.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.data.AlbumListCategoryItem;

public class CategoryItemView extends AbsAlbumListItemView {
    private TextView mCategoryTextView;

    public CategoryItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_category_item, this);

        mCategoryTextView = (TextView) mParentView.findViewById(R.id.tv_category);
    }

    @Override
    public void updateView() {
        AlbumListCategoryItem item = (AlbumListCategoryItem) mListItem;
        // Runs only after dataValid passed, so the category text is never empty here.
        mCategoryTextView.setText(item.getmCategory());
    }

    @Override
    public boolean dataValid() {
        if (mListItem == null) {
            LogUtils.e("Data invalide!");
            return false;
        }

        // An item of another type makes this cast throw ClassCastException instead of returning
        // false.
        AlbumListCategoryItem item = (AlbumListCategoryItem) mListItem;
        if (TextUtils.isEmpty(item.getmCategory())) {
            LogUtils.e("Category field is empty.");
            return false;
        }
        return true;
    }
}
