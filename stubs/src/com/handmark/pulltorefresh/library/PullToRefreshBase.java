/*
 * Stand-in for PullToRefresh 1.x's PullToRefreshBase: the members this app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.bridaria.todayhot.R;

/**
 * A vertical LinearLayout holding a hidden header, the refreshable view and a hidden footer.
 * Pulling the refreshable view past its top (mode 1), its bottom (mode 2) or either end (mode 3,
 * XML attribute "mode") scrolls the loading layout into view; releasing past its height starts a
 * refresh and calls {@link OnRefreshListener#onRefresh()} until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 190;

    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int MANUAL_REFRESHING = 3;

    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;
    private static final int MODE_BOTH = 3;

    public interface OnRefreshListener {
        void onRefresh();
    }

    protected T refreshableView;

    private int mMode = MODE_PULL_DOWN;
    private int mCurrentMode;
    private int mState = PULL_TO_REFRESH;
    private boolean mDisableScrollingWhileRefreshing = true;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mHeaderHeight;

    private int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mIsBeingDragged = false;

    private OnRefreshListener mOnRefreshListener;

    private final Handler mHandler = new Handler();
    private SmoothScrollRunnable mSmoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The mode must be known before createRefreshableView runs: subclasses build their
        // in-list loading layouts from it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // Only the mode attribute is read in this stub; the library's widget also reads styling
        // attributes such as the header text colour and background, and applies them to its
        // loading layouts.
        mMode = a.getInt(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN);
        a.recycle();
        mCurrentMode = mMode == MODE_BOTH ? MODE_PULL_DOWN : mMode;

        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        if (mMode == MODE_PULL_DOWN || mMode == MODE_BOTH) {
            mHeaderLayout = createPullDownLoadingLayout(context);
            addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            mHeaderHeight = measureHeight(mHeaderLayout);
        }
        if (mMode == MODE_PULL_UP || mMode == MODE_BOTH) {
            mFooterLayout = createPullUpLoadingLayout(context);
            addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            mHeaderHeight = measureHeight(mFooterLayout);
        }

        // Negative padding hides the loading layouts beyond the edges until the view is scrolled.
        int top = mHeaderLayout != null ? -mHeaderHeight : 0;
        int bottom = mFooterLayout != null ? -mHeaderHeight : 0;
        setPadding(0, top, 0, bottom);
    }

    private int measureHeight(View child) {
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, LayoutParams.MATCH_PARENT);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
        return child.getMeasuredHeight();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createPullDownLoadingLayout(Context context) {
        // The library's default loading layout also shows an arrow and a progress indicator; this
        // stub's default shows only the text label.
        return LoadingLayout.createDefault(context);
    }

    protected LoadingLayout createPullUpLoadingLayout(Context context) {
        return LoadingLayout.createDefault(context);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public boolean hasPullFromTop() {
        return mCurrentMode != MODE_PULL_UP;
    }

    /**
     * Shows the refreshing state without calling the listener; the caller starts the load itself.
     */
    public void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setRefreshingInternal(doScroll);
            mState = MANUAL_REFRESHING;
        }
    }

    public void onRefreshComplete() {
        if (mState != PULL_TO_REFRESH) {
            resetHeader();
        }
    }

    public void setPullLabel(String pullLabel) {
        if (mHeaderLayout != null) {
            mHeaderLayout.setPullLabel(pullLabel);
        }
        if (mFooterLayout != null) {
            mFooterLayout.setPullLabel(pullLabel);
        }
    }

    public void setReleaseLabel(String releaseLabel) {
        if (mHeaderLayout != null) {
            mHeaderLayout.setReleaseLabel(releaseLabel);
        }
        if (mFooterLayout != null) {
            mFooterLayout.setReleaseLabel(releaseLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (mHeaderLayout != null) {
            mHeaderLayout.setRefreshingLabel(refreshingLabel);
        }
        if (mFooterLayout != null) {
            mFooterLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    protected int getMode() {
        return mMode;
    }

    protected int getCurrentMode() {
        return mCurrentMode;
    }

    protected int getHeaderHeight() {
        return mHeaderHeight;
    }

    protected LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    private boolean isRefreshing() {
        return mState == REFRESHING || mState == MANUAL_REFRESHING;
    }

    protected void setRefreshingInternal(boolean doScroll) {
        mState = REFRESHING;
        if (mHeaderLayout != null) {
            mHeaderLayout.refreshing();
        }
        if (mFooterLayout != null) {
            mFooterLayout.refreshing();
        }
        if (doScroll) {
            // Keeps the loading layout of the pulled end in view while refreshing.
            smoothScrollTo(mCurrentMode == MODE_PULL_UP ? mHeaderHeight : -mHeaderHeight);
        }
    }

    protected void resetHeader() {
        mState = PULL_TO_REFRESH;
        mIsBeingDragged = false;
        if (mHeaderLayout != null) {
            mHeaderLayout.reset();
        }
        if (mFooterLayout != null) {
            mFooterLayout.reset();
        }
        smoothScrollTo(0);
    }

    protected void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    protected void smoothScrollTo(int y) {
        if (mSmoothScrollRunnable != null) {
            mSmoothScrollRunnable.stop();
            mSmoothScrollRunnable = null;
        }
        if (getScrollY() != y) {
            mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
            mHandler.post(mSmoothScrollRunnable);
        }
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case MODE_PULL_UP:
                return isReadyForPullUp();
            case MODE_BOTH:
                return isReadyForPullDown() || isReadyForPullUp();
            default:
                return isReadyForPullDown();
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == MODE_PULL_UP ? mFooterLayout : mHeaderLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The library also returns early here when pull-to-refresh has been switched off through
        // its enabled setting; this stub has no such switch, so the gesture is always handled.
        if (isRefreshing() && mDisableScrollingWhileRefreshing) {
            return true;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isRefreshing() && isReadyForPull()) {
                    final float y = event.getY();
                    final float dy = y - mLastMotionY;
                    final float yDiff = Math.abs(dy);
                    final float xDiff = Math.abs(event.getX() - mLastMotionX);
                    if (yDiff > mTouchSlop && yDiff > xDiff) {
                        if (mHeaderLayout != null && dy > 0 && isReadyForPullDown()) {
                            startDrag(MODE_PULL_DOWN, y);
                        } else if (mFooterLayout != null && dy < 0 && isReadyForPullUp()) {
                            startDrag(MODE_PULL_UP, y);
                        }
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    private void startDrag(int currentMode, float y) {
        mCurrentMode = currentMode;
        mInitialMotionY = mLastMotionY = y;
        mIsBeingDragged = true;
        mState = PULL_TO_REFRESH;
        currentLayout().pullToRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing() && mDisableScrollingWhileRefreshing) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setRefreshingInternal(true);
                        mOnRefreshListener.onRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        final int newHeight;
        if (mCurrentMode == MODE_PULL_UP) {
            newHeight = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            newHeight = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        setHeaderScroll(newHeight);

        if (mState == PULL_TO_REFRESH && mHeaderHeight < Math.abs(newHeight)) {
            mState = RELEASE_TO_REFRESH;
            currentLayout().releaseToRefresh();
        } else if (mState == RELEASE_TO_REFRESH && mHeaderHeight >= Math.abs(newHeight)) {
            mState = PULL_TO_REFRESH;
            currentLayout().pullToRefresh();
        }
    }

    private final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator = new DecelerateInterpolator();
        private final int mScrollFromY;
        private final int mScrollToY;
        private final long mStartTime = SystemClock.uptimeMillis();
        private boolean mContinueRunning = true;

        SmoothScrollRunnable(int fromY, int toY) {
            mScrollFromY = fromY;
            mScrollToY = toY;
        }

        @Override
        public void run() {
            float progress = Math.min(1f,
                    (SystemClock.uptimeMillis() - mStartTime) / (float) SMOOTH_SCROLL_DURATION_MS);
            setHeaderScroll(mScrollFromY
                    + Math.round((mScrollToY - mScrollFromY) * mInterpolator.getInterpolation(progress)));
            if (mContinueRunning && progress < 1f) {
                mHandler.postDelayed(this, 16);
            }
        }

        void stop() {
            mContinueRunning = false;
            mHandler.removeCallbacks(this);
        }
    }
}
