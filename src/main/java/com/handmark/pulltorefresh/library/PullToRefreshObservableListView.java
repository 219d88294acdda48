package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * List view with pull-to-refresh whose header and footer loading layouts live inside the list
 * itself. They take over from the outer layouts while refreshing, so the indicator scrolls along
 * with the list rows.
 */
public class PullToRefreshObservableListView extends PullToRefreshAdapterViewBase<ObservableListView> {
    private LoadingLayout headerLoadingView;
    private LoadingLayout footerLoadingView;


    public PullToRefreshObservableListView(Context context) {
        super(context);
        this.setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    public void setReleaseLabel(String headerReleaseLabel, String footerReleaseLabel) {
        super.setReleaseLabel(headerReleaseLabel);
        if (null != headerLoadingView) {
            headerLoadingView.setReleaseLabel(headerReleaseLabel);
            getHeaderLayout().setReleaseLabel(headerReleaseLabel);
        }
        if (null != footerLoadingView) {
            footerLoadingView.setReleaseLabel(footerReleaseLabel);
            getFooterLayout().setReleaseLabel(footerReleaseLabel);
        }
    }

    public void setPullLabel(String headerPullLabel, String footerPullLabel) {
        super.setPullLabel(headerPullLabel);
        if (null != headerLoadingView) {
            headerLoadingView.setPullLabel(headerPullLabel);
            getHeaderLayout().setPullLabel(headerPullLabel);
        }
        if (null != footerLoadingView) {
            footerLoadingView.setPullLabel(footerPullLabel);
            getFooterLayout().setPullLabel(footerPullLabel);
        }
    }

    public void setRefreshingLabel(String headerRefreshingLabel, String footerRefreshingLabel) {
        super.setRefreshingLabel(headerRefreshingLabel);
        if (null != headerLoadingView) {
            headerLoadingView.setRefreshingLabel(headerRefreshingLabel);
            getHeaderLayout().setRefreshingLabel(headerRefreshingLabel);
        }
        if (null != footerLoadingView) {
            footerLoadingView.setRefreshingLabel(footerRefreshingLabel);
            getFooterLayout().setRefreshingLabel(footerRefreshingLabel);
        }
    }


    @Override
    final protected ObservableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The InternalListView cast in getContextMenuInfo depends on this being the only concrete
        // type ever returned here.
        ObservableListView lv = new InternalListView(context, attrs);

        // Mode 1: pull down, 2: pull up, 3: both
        final int mode = getMode();
        // Each loading layout is created only for the modes that need it. In other modes the field
        // stays null, which is why the label setters check for null.
        if (mode == 1 || mode == 3) {
            FrameLayout frame = new FrameLayout(context);
            headerLoadingView = createPullDownLoadingLayout(context);
            // The loading layout is wrapped in a FrameLayout so it can go GONE without the list
            // removing its header or footer slot.
            frame.addView(headerLoadingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            headerLoadingView.setVisibility(View.GONE);
            lv.addHeaderView(frame);
        }

        if (mode == 2 || mode == 3) {
            FrameLayout frame = new FrameLayout(context);
            footerLoadingView = createPullUpLoadingLayout(context);
            frame.addView(footerLoadingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            footerLoadingView.setVisibility(View.GONE);
            lv.addFooterView(frame);
        }

        // The platform list id lets list-based activities and fragments find this view.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void setRefreshingInternal(boolean doScroll) {
        // With no adapter or no items the in-list header/footer does not show, so the outer
        // layout refreshes as usual.
        ListAdapter adapter = refreshableView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            super.setRefreshingInternal(doScroll);
            return;
        }

        // Otherwise the parent is told not to scroll, because the scroll is done here after the
        // in-list layout is swapped in.
        super.setRefreshingInternal(false);

        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        final int selection, scrollToY;

        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoadingView;
                // In pull-up mode the selection is the last position, which counts the footer
                // frame, so the footer loading view comes into view.
                selection = refreshableView.getCount() - 1;
                // This is offset by the header height in the opposite direction to pull-down. With
                // scrollY 0 and header height 80, pull-up gives -80 and pull-down gives 80.
                scrollToY = getScrollY() - getHeaderHeight();
                break;
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoadingView;
                selection = 0;
                scrollToY = getScrollY() + getHeaderHeight();
                break;
        }

        if (doScroll) {
            // We scroll slightly so that the ListView's header/footer is at the
            // same Y position as our normal header/footer
            setHeaderScroll(scrollToY);
        }

        // Hide our original Loading View
        originalLoadingLayout.setVisibility(View.INVISIBLE);

        // Show the ListView Loading View and set it to refresh
        listViewLoadingLayout.setVisibility(View.VISIBLE);
        // Throws if the current mode's in-list layout was never created in createRefreshableView.
        listViewLoadingLayout.refreshing();

        if (doScroll) {
            // Make sure the ListView is scrolled to show the loading
            // header/footer
            refreshableView.setSelection(selection);
            // Smooth scroll as normal
            smoothScrollTo(0);
        }
    }

    @Override
    protected void resetHeader() {
        int scrollToHeight = getHeaderHeight();
        final boolean doScroll;

        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoadingView;
                // The scroll is only needed when the list is at the edge where the in-list layout
                // shows. Otherwise the swap happens offscreen and needs no correction.
                doScroll = isReadyForPullUp();
                break;
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoadingView;
                // The sign is the reverse of setRefreshingInternal. Pull-down resets to
                // -headerHeight and pull-up to +headerHeight.
                scrollToHeight *= -1;
                doScroll = isReadyForPullDown();
                break;
        }

        // Set our Original View to Visible
        originalLoadingLayout.setVisibility(View.VISIBLE);

        // Scroll so our View is at the same Y as the ListView header/footer, but only if we
        // need to
        if (doScroll) {
            // We scroll slightly so that the ListView's header/footer is at the same Y position
            // as our normal header/footer
            setHeaderScroll(scrollToHeight);
        }
        // Hide the ListView Header/Footer
        listViewLoadingLayout.setVisibility(View.GONE);

        // Finally call through to the super class
        super.resetHeader();
    }

    @Override
    protected LoadingLayout createPullDownLoadingLayout(Context context) {
        return super.createPullDownLoadingLayout(context);
    }

    @Override
    protected LoadingLayout createPullUpLoadingLayout(Context context) {
        return super.createPullUpLoadingLayout(context);
    }

    class InternalListView extends ObservableListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Outside calls are routed to the outer widget, which manages the empty view. That
            // widget calls setEmptyViewInternal to reach the real ListView method.
            PullToRefreshObservableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            // Public so the outer widget can forward getContextMenuInfo, which is protected on the
            // platform view.
            return super.getContextMenuInfo();
        }
    }
}
