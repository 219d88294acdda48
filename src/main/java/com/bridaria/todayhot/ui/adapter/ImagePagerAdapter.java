/*
 * Supplies a ViewPager with pages that each show an Event or Album cover and open the matching
 * screen on tap. In infinite-loop mode the pager is told there are Integer.MAX_VALUE pages, and
 * getPosition folds each pager position back onto the real list. It does this with the cached
 * size, which setItems keeps in step with mItems. setItems stores a copy of the given list and
 * tells OnDataSizeChangedListener when the item count may have changed.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Event;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.ui.InnerbrowserActivity;
import com.bridaria.todayhot.ui.SectionDetailActivity;
import com.bridaria.todayhot.utils.Util;
import com.bridaria.todayhot.volley.VolleyHelper;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    protected ArrayList<Object> mItems;
    private Context             mContext;
    /**
     * Cached item count used by getPosition for the modulo.
     */
    private int                 size;
    private boolean             isInfiniteLoop;
    private LayoutInflater      mInflater;

    private OnDataSizeChangedListener mOnDataSizeChangedListener;

    public ImagePagerAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        isInfiniteLoop = false;
        // mItems is still null here, so size starts at the size of an empty list; setItems
        // updates it.
        size = Util.getListSize(mItems);
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : Util.getListSize(mItems);
    }
    
    /**
     * Real number of items, whatever the loop mode.
     */
    public int getPageCount() {
        return Util.getListSize(mItems);
    }


    private int getPosition(int position) {
        // Maps a virtual position back onto the real list, e.g. 7 % 3 = 1; with no items it is
        // passed through unchanged.
        return isInfiniteLoop && size > 0 ? position % size : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pagerPosition) {
        View rootView = null;
        // In looping mode the pager's position is mapped onto the list first. Out-of-range
        // positions add no view and return null; destroyItem skips that null.
        final int position = getPosition(pagerPosition);
        if (isValid(position)) {
            rootView = mInflater.inflate(R.layout.vw_image_viewpager_item, container, false);
            final Object item = mItems.get(position);
            NetworkImageView imv = (NetworkImageView) rootView.findViewById(R.id.image);
            if (item instanceof Event) {
                Log.d("hotapp", "event url " + ((Event) item).getCover());
                imv.setImageUrl(((Event) item).getCover(), VolleyHelper.getInstance(mContext)
                        .getImageLoader());
            } else if (item instanceof Album) {
                imv.setImageUrl(((Album) item).getCover(), VolleyHelper.getInstance(mContext)
                        .getImageLoader());
            } else {
                // Any item that is neither an Event nor an Album stops page creation with an
                // exception.
                throw new RuntimeException("Invalid item object");
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof Event) {
                        LogUtils.d("go to event activity");
                        InnerbrowserActivity.startActivity(mContext, ((Event) item).getUrl(),
                                ((Event) item).getTitle());
                    } else if (item instanceof Album) {
                        LogUtils.d("go to section activity");
                        SectionDetailActivity.startActivity(mContext, (Album) item);
                    }
                    // Reports the 1-based index of the real item. For example, pager position 7
                    // with 3 items maps to item 1 and reports 2.
                    StatisticsHelper.focusClick(position + 1, 1);
                }
            });
            ((ViewPager) container).addView(rootView);
        }
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page's root view itself as its key.
        return view == obj;
    }

    public void setItems(ArrayList<Object> focusItems) {
        // -1 marks a null list, so a null on either side always counts as a size change.
        int pSize = mItems == null ? -1 : mItems.size();
        int cSize = focusItems == null ? -1 : focusItems.size();
        
        if (focusItems != null) {
            // A shallow copy, so later changes to the caller's list do not reach the pager. A null
            // argument keeps the current items.
            mItems = (ArrayList<Object>) focusItems.clone();
            size = mItems.size();
        }
        if (mOnDataSizeChangedListener != null) {
            // Going from 3 items to 3 sends no notice, while 3 to 4 or null to 0 does.
            if (pSize == -1 || cSize == -1 || pSize != cSize) {
                mOnDataSizeChangedListener.afterSizeChanged();
            }
        }
    }

    public ArrayList<Object> getAllItems() {
        return mItems;
    }

    public Object getItem(int pos) {
        int position = getPosition(pos);
        return isValid(position) ? mItems.get(position) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int postion, Object returnView) {
        // Null keys come from positions that instantiateItem found out of range.
        if (returnView != null) {
            ((ViewPager) container).removeView((View) returnView);
        }
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private boolean isValid(int pos) {
        return mItems != null && pos >= 0 && pos < mItems.size();
    }

    public static interface OnDataSizeChangedListener {
        void afterSizeChanged();
    }

    public void setOnDataSizeChangedListener(
            OnDataSizeChangedListener onDataSizeChangedListener) {
        this.mOnDataSizeChangedListener = onDataSizeChangedListener;
    }
}
