package com.bridaria.todayhot.ui.adapter;

import android.widget.BaseAdapter;

import com.bridaria.todayhot.ui.view.GetMoreView;

/**
 * Adapter whose last row is a "load more" footer. It keeps the loading and no-more flags, because
 * the footer view does not exist until its row is first bound, and hands them to the footer.
 * Subclasses store the footer they bind in mGetMoreView.
 */
public abstract class BaseAdapterWithGetMore extends BaseAdapter {
    protected GetMoreView mGetMoreView;

    /**
     * The last footer that got the flags, so each new footer is updated only once.
     */
    private GetMoreView mUpdatedGetMoreView;
    private boolean mLoading = false;
    private boolean mNoMore = false;

    public void setLoadingState(boolean isLoading) {
        // Kept even without a footer, so a footer bound later still gets it.
        mLoading = isLoading;
        if (mGetMoreView != null) {
            mGetMoreView.setLoadingState(isLoading);
        }
    }

    public void setHasNoMoreAndNotify(boolean noMore) {
        mNoMore = noMore;
        if (mGetMoreView != null) {
            mGetMoreView.setNoMore(noMore);
        }
        // Makes the list rebind its rows after the flag changes.
        notifyDataSetChanged();
    }

    public boolean hasNoMore() {
        return mNoMore;
    }

    /**
     * ListView asks this for every row right after getView has bound it, so a footer that a
     * subclass has just created gets the current flags here.
     */
    @Override
    public boolean isEnabled(int position) {
        // Compared by identity: only a footer not seen before gets the stored flags pushed.
        if (mGetMoreView != null && mGetMoreView != mUpdatedGetMoreView) {
            mUpdatedGetMoreView = mGetMoreView;
            mGetMoreView.setLoadingState(mLoading);
            mGetMoreView.setNoMore(mNoMore);
        }
        return super.isEnabled(position);
    }
}
