/*
 * Row showing a date: updateView formats the item's timestamp through TimeUtil and displays the
 * result.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.data.AlbumListDateItem;
import com.bridaria.todayhot.utils.TimeUtil;

public class DateItemView extends AbsAlbumListItemView {
    private TextView mDateTextView;

    public DateItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_date_item, this);

        mDateTextView = (TextView) mParentView.findViewById(R.id.tv_date);
    }

    @Override
    public void updateView() {
        mDateTextView.setText(getDateStr());
    }


    @Override
    public boolean dataValid() {
        // Only a null item is rejected; the timestamp itself is not checked, so whatever value the
        // item holds is passed to TimeUtil.
        if (mListItem == null) {
            LogUtils.e("Input date invalid.");
            return false;
        }
        return true;
    }

    /**
     * Casts the stored item to AlbumListDateItem, which throws ClassCastException for any other
     * item type.
     */
    private String getDateStr() {
        AlbumListDateItem dateItem = (AlbumListDateItem) mListItem;
        return TimeUtil.getFormatTimeStr(dateItem.getmTimestamp());
    }
}
