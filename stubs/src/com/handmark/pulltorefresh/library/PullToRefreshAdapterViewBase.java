/*
 * Stand-in for PullToRefresh 1.x's PullToRefreshAdapterViewBase: the members this app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh for list-like views: ready to pull down when the first row's top is in view,
 * ready to pull up when the last row's bottom is. This reads only the list's positions, because
 * the activities install their own scroll listeners on the list.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library also moves the empty view into its own frame over the list; this stub only
     * passes it on.
     */
    public void setEmptyView(View emptyView) {
        if (refreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(emptyView);
        } else {
            refreshableView.setEmptyView(emptyView);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (refreshableView.getCount() == 0) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() == 0) {
            View first = refreshableView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= refreshableView.getPaddingTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        final int count = refreshableView.getCount();
        if (count == 0) {
            return true;
        }
        final int lastPosition = refreshableView.getLastVisiblePosition();
        if (lastPosition == count - 1) {
            View last = refreshableView.getChildAt(lastPosition - refreshableView.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
            }
        }
        return false;
    }
}
