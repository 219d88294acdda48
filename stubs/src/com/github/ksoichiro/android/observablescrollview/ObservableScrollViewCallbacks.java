/*
 * Stand-in for ObservableScrollView's ObservableScrollViewCallbacks: the members this app calls.
 */
package com.github.ksoichiro.android.observablescrollview;

/**
 * Scroll and touch events of an {@link ObservableListView}.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * @param scrollY    scroll offset of the content in px
     * @param firstScroll true for the first scroll event after a down event
     * @param dragging   true while the finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
