/*
 * Auto-scrolling image banner. init inflates a pager, an ImagePagerAdapter and a page indicator,
 * wires them together and starts scrolling. setComicsData then feeds a list of Event and Album
 * items to the adapter. On each page change the indicator moves, and the info bar either shows
 * comment count and time for an Album or is hidden for an Event. The view keeps its own clone of
 * the data for the page-change lookup, and onReleaseResource hands null to the adapter.
 */
package com.bridaria.todayhot.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Event;
import com.bridaria.todayhot.ui.adapter.ImagePagerAdapter;
import com.bridaria.todayhot.utils.Logger;
import com.bridaria.todayhot.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling image pager with a page indicator and album info.
 */
@SuppressLint("ViewConstructor")
public class MultiImageSelector extends RelativeLayout implements ViewBinder {

    // Model
    private Context mContext = null;
    /**
     * Copy of the last non-null data, indexed by page position in onPageSelected.
     */
    private List<Object> mNewsItems;

    // UI
    private AutoScrollViewPager mPager;
    private ImagePagerAdapter mAdapter = null;
    private CustomPageIndicator mIndicator;

    private RelativeLayout mInfo;
    private TextView mComment;
    private TextView mDate;


    public MultiImageSelector(Context context) {
        super(context);
        init(context);
    }

    public MultiImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiImageSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public int getPageCount() {
        // Delegates to the adapter, which init creates; every constructor calls init, so the
        // adapter is set before this can run.
        return mAdapter.getPageCount();
    }

    public void changeMode() {
        // Only forces the indicator to redraw; this class keeps no mode state.
        mIndicator.invalidate();
    }

    @Override
    public void onReleaseResource() {
        // Passes null to the adapter's setItems and then notifies the pager so it re-reads the
        // adapter.
        mAdapter.setItems(null);
        mAdapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.vw_multi_image_selector, this);

        mPager = (AutoScrollViewPager)findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(context);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mOnPageChangeListener);
        // The interval is 3 * 1000 as a long, that is 3000 in the units setInterval uses.
        // Auto-scrolling starts right away, before any data is set.
        mPager.setInterval(3 * 1000l);
        mPager.startAutoScroll();

        mIndicator = (CustomPageIndicator)findViewById(R.id.indicator);
        mIndicator.setDefSrc(getResources().getDrawable(R.drawable.ic_page_indicator_def));
        mIndicator.setSelSrc(getResources().getDrawable(R.drawable.ic_page_indicator_sel));
        // When the adapter reports a size change the indicator refreshes, so its dot count follows
        // the item count.
        mAdapter.setOnDataSizeChangedListener(new ImagePagerAdapter.OnDataSizeChangedListener() {
            @Override
            public void afterSizeChanged() {
                mIndicator.refresh();
            }
        });

        mIndicator.setViewPager(mPager);
        changeMode();
        mAdapter.notifyDataSetChanged();

        mInfo = (RelativeLayout) findViewById(R.id.rl_info);
        mComment = (TextView) findViewById(R.id.tv_comment);
        mDate = (TextView) findViewById(R.id.tv_time);
    }

    public void setComicsData(ArrayList<Object> data) {
        // Null hides the whole banner; an empty list still shows it.
        if (data == null) {
            setVisibility(GONE);
        } else {
            changeMode();

            setVisibility(VISIBLE);

            // Cloned before the list reaches the adapter, so onPageSelected indexes a copy that
            // the caller cannot change.
            mNewsItems = (List<Object>) data.clone();

            mAdapter.setItems(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int pos) {
            // The indicator is updated first, for every page and every item type.
            mIndicator.setCurrentPosition(pos);

            // With no items, only the indicator changes.
            if (mNewsItems != null && mNewsItems.size() >= 1) {
                Object item = mNewsItems.get(pos);
                if (item instanceof Event) {
                    mInfo.setVisibility(GONE);
                } else if (item instanceof Album) {
                    Album album = (Album) item;
                    mInfo.setVisibility(VISIBLE);
                    // Example: for an Album whose getTusoCount is 12, the comment reads 12
                    // followed directly by the toasts_count string. The time text comes from
                    // TimeUtil applied to the album timestamp.
                    mComment.setText(String.format("%d%s", album.getTusoCount(), mContext.getString(R.string.toasts_count)));
                    mDate.setText(TimeUtil.getFormatTimeStr(album.getTimestamp()));
                } else {
                    Logger.d("Incorrect item type.");
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

}
