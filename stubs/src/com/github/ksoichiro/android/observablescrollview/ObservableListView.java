/*
 * Stand-in for ObservableScrollView's ObservableListView, in the form this app's fork has: the members this app calls.
 */
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports its scroll offset in px to {@link ObservableScrollViewCallbacks}, tells an
 * {@link OnScrollStateListener} where the scroll stopped, and reports horizontal swipes through
 * {@link FlingGestureListener}.
 */
public class ObservableListView extends ListView {

    public interface OnScrollStateListener {
        void onStop(int y);

        void onFlingRight();

        void onFlingLeft();
    }

    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollStateListener mScrollStateListener;
    private final GestureDetector mGestureDetector;

    // Heights of the rows seen so far, by adapter position, to add up the rows above the screen.
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new FlingGestureListener(context,
                new FlingGestureListener.OnFlingGestureListener() {
                    @Override
                    public boolean onFlingRight() {
                        if (mScrollStateListener == null) {
                            return false;
                        }
                        mScrollStateListener.onFlingRight();
                        return true;
                    }

                    @Override
                    public boolean onFlingLeft() {
                        if (mScrollStateListener == null) {
                            return false;
                        }
                        mScrollStateListener.onFlingLeft();
                        return true;
                    }
                }));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mScrollStateListener != null) {
                    mScrollStateListener.onStop(mScrollY);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                updateScrollY();
            }
        });
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setScrollStateListener(OnScrollStateListener listener) {
        mScrollStateListener = listener;
    }

    private void updateScrollY() {
        if (getChildCount() == 0) {
            return;
        }
        final int firstPosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildrenHeights.put(firstPosition + i, getChildAt(i).getHeight());
        }
        int scrollY = -getChildAt(0).getTop();
        for (int i = 0; i < firstPosition; i++) {
            scrollY += mChildrenHeights.get(i);
        }
        if (scrollY == mScrollY) {
            return;
        }
        mScrollState = scrollY > mScrollY ? ScrollState.UP : ScrollState.DOWN;
        mScrollY = scrollY;
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
        }
        mFirstScroll = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstScroll = mDragging = true;
                // A tap without scrolling reports STOP on the up event.
                mScrollState = ScrollState.STOP;
                if (mCallbacks != null) {
                    mCallbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
