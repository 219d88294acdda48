/*
 * Stand-in for ObservableScrollView's ScrollState: the members this app calls.
 */
package com.github.ksoichiro.android.observablescrollview;

/**
 * Direction of the last scroll of a gesture: UP when the content moved up (scrollY grew), DOWN
 * when it moved down, STOP when it did not move.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN,
}
