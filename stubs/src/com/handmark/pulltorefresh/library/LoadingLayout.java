/*
 * Stand-in for PullToRefresh 1.x's LoadingLayout: the members this app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The header or footer shown while the list is pulled past its end. The (Context) constructor
 * gives an empty frame for subclasses to fill; {@link #createDefault} gives the plain text look
 * used by lists that do not supply their own.
 */
public class LoadingLayout extends FrameLayout {

    private TextView mText;

    private String mPullLabel = "下拉刷新";
    private String mReleaseLabel = "松开刷新";
    private String mRefreshingLabel = "正在刷新...";

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * Text only: the library's loading layout also shows a pull arrow image and a progress
     * spinner.
     */
    static LoadingLayout createDefault(Context context) {
        LoadingLayout layout = new LoadingLayout(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.mText = new TextView(context);
        layout.mText.setGravity(Gravity.CENTER);
        layout.mText.setPadding(0, padding, 0, padding);
        layout.addView(layout.mText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.reset();
        return layout;
    }

    private void setText(String text) {
        if (mText != null) {
            mText.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (mText != null) {
            mText.setTextColor(color);
        }
    }

    public void reset() {
        setText(mPullLabel);
    }

    public void releaseToRefresh() {
        setText(mReleaseLabel);
    }

    public void pullToRefresh() {
        setText(mPullLabel);
    }

    public void refreshing() {
        setText(mRefreshingLabel);
    }

    public void setPullLabel(String pullLabel) {
        mPullLabel = pullLabel;
    }

    public void setRefreshingLabel(String refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        mReleaseLabel = releaseLabel;
    }
}
