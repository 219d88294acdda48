/*
 * Pull-to-refresh observable list that replaces the library's default header and footer indicators
 * with CustomLoadingLayout instances, built with mode 1 for pull-down and mode 2 for pull-up.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.handmark.pulltorefresh.library.LoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshObservableListView;

public class CustomPullToRefereshListView extends PullToRefreshObservableListView {

	public CustomPullToRefereshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPullToRefereshListView(Context context) {
		super(context);
	}

	protected LoadingLayout createPullDownLoadingLayout(Context context) {
		Log.d("xxx", "pulldown loayout");
		return new CustomLoadingLayout(context, 1);
	}

	protected LoadingLayout createPullUpLoadingLayout(Context context) {
		Log.d("xxx", "pull up loayout");
		return new CustomLoadingLayout(context, 2);
	}
}
