/*
 * Footer that shows one of three texts under a list. While loading it shows the loading text with
 * a visible progress bar; when idle it shows either the load-more or the no-more text, depending
 * on the no-more flag. Every setter stores its value and then calls updateContent, so the footer
 * always reflects the latest flags and texts. The loading flag takes precedence over the no-more
 * flag.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridaria.todayhot.R;

/**
 * Get more view on list view.
 */
public class GetMoreView extends LinearLayout {
    private String mMoreContentText;
    private String mLoadingText;
    private String mNoMoreContentText;

    private boolean mLoading = false;
    private boolean mNoMore = false;

    // UI
    private TextView mFooterBarTv;
    private ProgressBar mFooterBarPb;

    public GetMoreView(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.vw_load_more, this);
        mFooterBarTv = (TextView) root.findViewById(R.id.tv_loading);
        mFooterBarPb = (ProgressBar) root.findViewById(R.id.tv_loading_progressBar);

        // Default texts come from string resources. The two text setters can replace the idle
        // texts, but nothing replaces the loading text.
        mLoadingText = context.getString(R.string.loading);
        mMoreContentText = context.getString(R.string.load_more);
        mNoMoreContentText = context.getString(R.string.no_more);
    }

    public void setNoMore(boolean nomore) {
        mNoMore = nomore;

        updateContent();
    }

    public void setMoreContentText(String text) {
        mMoreContentText = text;

        updateContent();
    }

    public void setNoMoreContentText(String text) {
        mNoMoreContentText = text;

        updateContent();
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoadingState(boolean isLoading) {
        // Returns early when the state is unchanged, so repeated calls with the same value do no
        // redraw work.
        if (mLoading == isLoading) return;

        this.mLoading = isLoading;

        updateContent();
    }

    private void updateContent() {
        if (mLoading) {
            mFooterBarTv.setText(mLoadingText);
            mFooterBarPb.setVisibility(View.VISIBLE);
        } else {
            // Example: with mNoMore true and not loading, the footer shows mNoMoreContentText and
            // hides the progress bar.
            mFooterBarTv.setText(mNoMore ? mNoMoreContentText : mMoreContentText);
            mFooterBarPb.setVisibility(View.GONE);
        }
    }
}
