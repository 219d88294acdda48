/*
 * Row for one subscription: dataValid requires a subscription with a title and a cover URL, and
 * updateView shows the title, the chapter title when there is one, the count text and the cover
 * image.
 */
package com.bridaria.todayhot.ui.view.albumList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.data.AlbumListSubscribeItem;
import com.bridaria.todayhot.volley.VolleyHelper;

public class SubscribeItemView extends AbsAlbumListItemView {
    private TextView mComicsName;
    private TextView mComicsComment;
    private TextView mChapterName;
    private NetworkImageView mComicsCover;

    public SubscribeItemView(Context ctx) {
        super(ctx);
    }

    @Override
    public void initView() {
        // Inflates its own layout but looks up the same four view ids as the series row.
        mParentView = LayoutInflater.from(mCtx).inflate(
                R.layout.vw_albm_list_subscribe_item, this);

        mComicsName = (TextView) mParentView.findViewById(R.id.tv_name);
        mChapterName = (TextView) mParentView.findViewById(R.id.tv_chapter_name);
        mComicsComment = (TextView) mParentView.findViewById(R.id.tv_comment);
        mComicsCover = (NetworkImageView) mParentView.findViewById(R.id.imv_comics_cover);
    }

    @Override
    public void updateView() {
        AlbumListSubscribeItem subscribeItem = (AlbumListSubscribeItem) mListItem;
        Subscription subscription = subscribeItem.getmSubscription();
        mComicsName.setText(subscription.getCartoonTitle());

        String chapterName = subscription.getChapterTitle();
        // The chapter title is optional: an empty or null title hides its line instead of failing
        // validation.
        if (TextUtils.isEmpty(chapterName)) {
            mChapterName.setVisibility(View.GONE);
        } else {
            // Set back to visible because a previous item shown in this same view may have hidden
            // the line.
            mChapterName.setVisibility(View.VISIBLE);
            mChapterName.setText(chapterName);
        }
        // Count followed by a string resource; e.g. 7 gives "7" followed by that text.
        mComicsComment.setText(String.format("%d%s", subscription.getTusoCount(), mCtx.getString(R.string.toasts_count)));
        mComicsCover.setImageUrl(subscription.getCover(), VolleyHelper.getInstance(mCtx).getImageLoader());
    }

    @Override
    public boolean dataValid() {
        if (mListItem == null) {
            return false;
        }

        // An item of any other type makes this cast throw ClassCastException.
        Subscription subscription = ((AlbumListSubscribeItem) mListItem).getmSubscription();
        if (subscription == null) {
            return false;
        }

        // Only title and cover are required, since updateView uses both without checks of its own.
        if (TextUtils.isEmpty(subscription.getCartoonTitle())
                || TextUtils.isEmpty(subscription.getCover())) {
            return false;
        }
        return true;
    }
}
