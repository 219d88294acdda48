/*
 * Stand-in for PullToRefresh 1.x's PullToRefreshListView: the members this app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A plain ListView with pull-to-refresh, using the default loading layouts.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Unlike the library's, no in-list loading rows.
        ListView lv = new ListView(context, attrs);
        // The platform list id lets list-based activities and fragments find this view.
        lv.setId(android.R.id.list);
        return lv;
    }
}
