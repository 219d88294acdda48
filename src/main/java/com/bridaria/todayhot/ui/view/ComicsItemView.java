/*
 * A list row showing one album. setData stores the album and fills the inflated row with its name,
 * a colour for its read state, its toast count, a formatted time, and a cover image loaded through
 * the shared Volley image loader. The row is filled only when the album has both a name and a
 * cover.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.utils.TimeUtil;
import com.bridaria.todayhot.volley.VolleyHelper;

public class ComicsItemView extends RelativeLayout {

    private Context mCtx;
    private Album mItem;
    private View mParentView;
    private NetworkImageView mComicsCover;
    private TextView mComicsName, mComicsComment, mComicsTime;

    public Album getItem() {
        return mItem;
    }

    public void setData(Album item) {
        this.mItem = item;
        updateView();
    }

    public ComicsItemView(Context ctx) {
        super(ctx);
        // Inflation, string lookups and the image loader use the application context, not the
        // context passed to the superclass.
        mCtx = ctx.getApplicationContext();
        initView();
    }

    private void initView() {
        // With this view as the attach root, the row layout becomes its child, and the returned
        // view is this layout itself.
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_album_list_album_item, this);
        mComicsName = (TextView) mParentView.findViewById(R.id.tv_name);
        mComicsComment = (TextView) mParentView.findViewById(R.id.tv_comment);
        mComicsTime = (TextView) mParentView.findViewById(R.id.tv_time);
        mComicsCover = (NetworkImageView) mParentView
                .findViewById(R.id.imv_comics_cover);
    }

    private void updateView() {
        // An album without a name or cover leaves the row showing whatever it displayed before,
        // including an earlier album's data if the view is reused.
        if (!dataValid()) {
            return;
        }
        this.mComicsName.setText(mItem.getName());
        if (mItem.isReaded()) {
        	mComicsName.setTextColor(getResources().getColor(R.color.text_read));
        }else{
        	mComicsName.setTextColor(getResources().getColor(R.color.text_unread));
        }
        // The count comes first and the suffix follows with no separator: a count of 12 gives "12"
        // followed by the toasts_count string.
        this.mComicsComment.setText(String.format("%d%s", mItem.getTusoCount(),mCtx.getString(R.string.toasts_count)));
        mComicsTime.setText(TimeUtil.getFormatTimeStr(mItem.getTimestamp()));
        mComicsCover.setImageUrl(mItem.getCover(),
                VolleyHelper.getInstance(mCtx).getImageLoader());
    }

    private boolean dataValid() {
        if (mItem == null
                || TextUtils.isEmpty(mItem.getName())
                || TextUtils.isEmpty(mItem.getCover())) {
            return false;
        }
        return true;
    }
}
