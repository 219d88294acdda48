/*
 * Builds one equal-width TextView tab per adapter page when setViewPager is called, then keeps the
 * strip and the pager in step both ways. A tab click sets the pager's current item. The pager's
 * page-change callback recolours the tabs and records the selected index, and onDraw paints an
 * underline under the child at that index. setViewPager must be called after the pager has its
 * adapter, because it reads the page count and titles only once.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's getPageTitle. A tap on a tab shows its
 * page; the tab of the current page is coloured and underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFF75B5B;
    private static final int COLOR_NORMAL = 0xFF666666;

    private ViewPager mPager;
    private int mSelected = 0;
    private Paint mIndicatorPaint = new Paint();
    /**
     * Indicator thickness in pixels is 3 dp times density, truncated, so density 2.0 gives 6 and
     * 1.5 gives 4.
     */
    private int mIndicatorHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw when it has no background, so without this call the underline
        // would never be painted.
        setWillNotDraw(false);
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // Clears the tabs of any earlier call, so a second setViewPager rebuilds the tabs rather
        // than appending to them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly; for example, four tabs each get a
            // quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, so nothing is drawn before tabs exist
        // or when the adapter is empty.
        View tab = getChildAt(mSelected);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(),
                    getHeight(), mIndicatorPaint);
        }
    }
}
