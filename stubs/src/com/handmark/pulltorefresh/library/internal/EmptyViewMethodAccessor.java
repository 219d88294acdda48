/*
 * Stand-in for PullToRefresh 1.x's internal EmptyViewMethodAccessor: the members this app calls.
 */
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Lets the pull-to-refresh widget reach the refreshable view's own setEmptyView, which the view
 * itself forwards to the widget.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
