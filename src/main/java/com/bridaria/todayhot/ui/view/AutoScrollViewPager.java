package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval and goes back to the first page after the
 * last one.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Delay between pages, in milliseconds.
     */
    private long mInterval = 3000;
    private boolean mAutoScroll = false;
    /**
     * Created with the view, so the runnable runs on the thread that built it.
     */
    private Handler mHandler = new Handler();

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With zero or one page nothing moves, but the loop keeps re-posting itself.
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page, e.g. with 4 pages, page 3 goes to 0.
                int next = (getCurrentItem() + 1) % adapter.getCount();
                // The jump back to page 0 is not animated; every other step is.
                setCurrentItem(next, next != 0);
            }
            // Re-posts itself, so it runs until the callbacks are removed.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps repeated starts from stacking several loops.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, mInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A list row is detached and attached again while scrolling: the loop resumes here.
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // mAutoScroll stays true, so the loop restarts when the view is attached again.
        mHandler.removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }
}
