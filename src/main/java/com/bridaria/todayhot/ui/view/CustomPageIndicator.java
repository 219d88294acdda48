/*
 * Draws one dot per ViewPager page in a single row, using the selected drawable for the dot at the
 * current position. Callers must call setViewPager, then refresh whenever the adapter's page count
 * changes, then setCurrentPosition as pages change; until refresh runs, the count is zero and
 * nothing is drawn. Dot size comes from the width and height attributes for colour dots, or from
 * the drawable's intrinsic size otherwise. The row is placed left, centred or right within the
 * measured width.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.bridaria.todayhot.R;

public class CustomPageIndicator extends View {
	public static final int GRAVITY_LEFT = 0;
	public static final int GRAVITY_CENTER = 1;
	public static final int GRAVITY_RIGHT = 2;
	private static final int DEFAULT_NORMAL_POINT_COLOR = 0xFFFFFFFF;
	private static final int DEFAULT_SELECTED_POINT_COLOR = 0xFFFFFF00;

	private ViewPager mViewPager;
	private int mViewWidth;
	private int mInterval;
	private int mPointWidth;
	private int mPointHeight;
	private int mCount;
	private int mCurrentPosition;
	private Drawable mDefSrc;
	private Drawable mSelSrc;
	private int mGravity;
	private int mContentWidth;

	public CustomPageIndicator(Context context) {
		this(context, null);
	}

	public CustomPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomPageIndicator(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		Resources rsc = getResources();
		float defWidth = rsc.getDimension(R.dimen.default_page_indicator_width);
		float defHeight = rsc.getDimension(R.dimen.default_page_indicator_height);
		float defInterval = rsc.getDimension(R.dimen.default_page_indicator_interval);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomPageIndicator);

		mInterval = (int) ta.getDimension(R.styleable.CustomPageIndicator_pointInterval, defInterval);
		mDefSrc = ta.getDrawable(R.styleable.CustomPageIndicator_normalSrc);
		// The width and height attributes apply only to color points, which a color value gives as a
		// ColorDrawable; a drawable source uses its intrinsic size.
		if (mDefSrc == null || mDefSrc instanceof ColorDrawable) {
			mDefSrc = new ColorDrawable(ta.getColor(R.styleable.CustomPageIndicator_normalSrc, DEFAULT_NORMAL_POINT_COLOR));
			mPointWidth = (int) ta.getDimension(R.styleable.CustomPageIndicator_pointWidth, defWidth);
			mPointHeight = (int) ta.getDimension(R.styleable.CustomPageIndicator_pointHeight, defHeight);
		} else {
			mPointWidth = mDefSrc.getIntrinsicWidth();
			mPointHeight = mDefSrc.getIntrinsicHeight();
		}
		mSelSrc = ta.getDrawable(R.styleable.CustomPageIndicator_selectedSrc);
		if (mSelSrc == null) {
			mSelSrc = new ColorDrawable(ta.getColor(R.styleable.CustomPageIndicator_selectedSrc, DEFAULT_SELECTED_POINT_COLOR));
		}
		mGravity = ta.getInt(R.styleable.CustomPageIndicator_indicatorGravity, GRAVITY_LEFT);
		ta.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a pager or adapter, or with an exact width spec, the normal measure supplies the
		// width; otherwise the view takes the dot row's width. The height is always one dot high,
		// whatever the height spec.
		if (mViewPager == null || mViewPager.getAdapter() == null
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			// adaptive
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			mViewWidth = getMeasuredWidth();
		} else {
			// custom
			mViewWidth = mContentWidth;
		}
		setMeasuredDimension(mViewWidth, mPointHeight);
	}

	public void setGravity(int gravity) {
		// Takes effect at the next draw; no invalidate is requested here.
		mGravity = gravity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCount == 0) {
			return;
		}
		int offset = 0;
		switch (mGravity) {
		// Unknown gravity values fall through to left alignment.
		default:
		case GRAVITY_LEFT:
			offset = 0;
			break;
		case GRAVITY_CENTER:
			// Offset stays 0 when the row is at least as wide as the view. With view width 100 and
			// content width 58, centring gives 21 and right alignment gives 42.
			if (mViewWidth > mContentWidth) {
				offset = (mViewWidth - mContentWidth) / 2;
			}
			break;
		case GRAVITY_RIGHT:
			if (mViewWidth > mContentWidth) {
				offset = mViewWidth - mContentWidth;
			}
			break;
		}
		int left, top, right, bottom;
		top = 0;
		for (int i = 0; i < mCount; i++) {
			// Dots step by width plus interval: with width 10 and interval 6, dot 2 spans 32 to 42
			// before the offset is added.
			left = (mPointWidth + mInterval) * i + offset;
			right = left + mPointWidth;
			bottom = top + mPointHeight;
			// Only the dot at mCurrentPosition uses the selected drawable, and it takes the same
			// bounds as a normal dot, so both are drawn at the same size.
			if (i == mCurrentPosition) {
				mSelSrc.setBounds(left, top, right, bottom);
				mSelSrc.draw(canvas);
			} else {
				mDefSrc.setBounds(left, top, right, bottom);
				mDefSrc.draw(canvas);
			}
		}
	}

	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
		invalidate();
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public void setDefSrc(Drawable defSrc) {
		if (defSrc != null) {
			mDefSrc = defSrc;
			// A new normal drawable also resets the dot size to its intrinsic size, replacing the
			// attribute-based size; call refresh afterwards so mContentWidth uses the new width.
			mPointWidth = mDefSrc.getIntrinsicWidth();
			mPointHeight = mDefSrc.getIntrinsicHeight();
		}
	}

	public void setSelSrc(Drawable selSrc) {
		// The selected drawable has no effect on dot size.
		mSelSrc = selSrc;
	}

	/**
	 * Notify PageIndicator Adapter has changed, so view must refresh too.
	 */
	public void refresh() {
		// setViewPager must have run first, because the adapter is read here. For example, 4 dots
		// of width 10 with interval 6 give 4*10 + 3*6 = 58.
		mCount = mViewPager.getAdapter().getCount();
		mContentWidth = mCount * mPointWidth + (mCount - 1) * mInterval;
		requestLayout();
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		if (view == null || view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager is null or does not have adapter instance.");
		}
		// Only stores the pager; refresh must follow to read its page count.
		mViewPager = view;
	}
}
