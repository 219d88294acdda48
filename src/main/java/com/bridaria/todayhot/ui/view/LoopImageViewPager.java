/*
 * ViewPager whose height is fixed to half its width and which, with its inner
 * LoopImageViewPagerAdapter, pages endlessly over a finite image set. The adapter reports
 * Integer.MAX_VALUE pages and maps each position to a real item by taking it modulo the item
 * count. setItems jumps to count times LOOP_START_MULTIPLE, leaving room to swipe backwards. The
 * wrapped page-change listener reports positions reduced the same way and jumps forward again if
 * page 0 is reached. The touch overrides pass straight through to ViewPager.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LoopImageViewPager extends ViewPager {

	/**
	 * With 4 images the pager starts at page 4000, which shows image 0.
	 */
	private static int LOOP_START_MULTIPLE = 1000;

	public LoopImageViewPager(Context context) {
		super(context);
	}

	public LoopImageViewPager(Context context, AttributeSet atts) {
		super(context, atts);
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// height is fixed to half of the width
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(widthMeasureSpec) / 2, View.MeasureSpec.EXACTLY));
	}

	public int getCurrentPagePos() {
		if (getAdapter() instanceof LoopImageViewPagerAdapter) {
			int pagerCount = ((LoopImageViewPagerAdapter) getAdapter()).getPagerCount();
			// Page 4006 with 4 images gives 2; with no items the raw page is returned.
			return pagerCount > 0 ? getCurrentItem() % pagerCount : getCurrentItem();
		}
		return getCurrentItem();
	}

	/**
	 * 翻页的页数（pageInterval）,从当前页开始翻起
	 * 
	 * @param pageInterval
	 */
	public void goPageFromCurrentPage(int pageInterval) {
		// Moves by raw pages, so from page 4003 with 4 images one step goes to 4004 and wraps to
		// image 0.
		setCurrentItem(getCurrentItem() + pageInterval);
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		if (listener != null) {
			// A null listener is ignored, so any listener set earlier stays in place.
			super.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (getAdapter() instanceof LoopImageViewPagerAdapter) {
						int pagerCount = ((LoopImageViewPagerAdapter) getAdapter())
								.getPagerCount();
						// The jump target is a multiple of the count, so it shows the same image 0
						// the user reached.
						if (position == 0) {
							setCurrentItem(LOOP_START_MULTIPLE * pagerCount);
						}
						if (pagerCount > 0) {
							listener.onPageSelected(position % pagerCount);
						}
					} else {
						listener.onPageSelected(position);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					listener.onPageScrolled(position, positionOffset,
							positionOffsetPixels);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					listener.onPageScrollStateChanged(state);
				}
			});
		}
	}

	public class LoopImageViewPagerAdapter extends ImageViewPagerAdapter {

		public LoopImageViewPagerAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// Any non-null item list reports the maximum page count, even when it is empty.
			return mItems != null ? Integer.MAX_VALUE : 0;
		}

		@Override
		public void setItems(ArrayList<Object> list) {
			super.setItems(list);

			// Jumps only while still on page 0, so setting items again keeps the current page.
			if (list != null && LoopImageViewPager.this.getCurrentItem() == 0) {
				LoopImageViewPager.this.setCurrentItem(list.size()
						* LOOP_START_MULTIPLE);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes ViewPager rebuild every page on notifyDataSetChanged, since page objects
			// cannot be matched to reduced positions.
			return POSITION_NONE;
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(getPagerCount() > 0 ? position
					% getPagerCount() : position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Page 4005 with 4 items builds item 1; with no items the raw position is passed on.
			return super.instantiateItem(container, getPagerCount() > 0 ? position
					% getPagerCount() : position);
		}

		public int getPagerCount() {
			return mItems != null ? mItems.size() : 0;
		}
	}
}
