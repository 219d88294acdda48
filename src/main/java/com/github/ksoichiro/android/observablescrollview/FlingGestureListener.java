/*
 * Detects horizontal flings and reports their direction to a callback. The constructor sets the
 * shared static threshold to 100 dp in pixels and substitutes a no-op callback for null. onFling
 * measures how far the gesture moved, and calls onFlingRight or onFlingLeft only for mostly
 * horizontal moves past that threshold.
 */
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 리스트 가로로 넘기는 이벤트 리스너
 */
public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static float SWIPE_MIN_DISTANCE_X = 100;
    private OnFlingGestureListener mListener;

    public FlingGestureListener(Context ctx, OnFlingGestureListener listener) {
        // The threshold is static, so each new instance overwrites it for all instances; at
        // density 2.0 it becomes 200 px.
        SWIPE_MIN_DISTANCE_X = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                100,
                ctx.getResources().getDisplayMetrics());
        if(listener == null) {
            mListener = new OnFlingGestureListener() {
                @Override
                public boolean onFlingLeft() {
                    return false;
                }

                @Override
                public boolean onFlingRight() {
                    return false;
                }
            };
        } else {
            mListener = listener;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        float dX = e2.getX() - e1.getX();
        float dY = e2.getY() - e1.getY();

        // A move counts as horizontal only within about 30 degrees of the x axis: dX 200, dY 100
        // passes because 200 > 100 × 1.732 = 173.2.
        if(Math.abs(dX) > Math.abs(dY) * 1.732f) {
            if(dX > SWIPE_MIN_DISTANCE_X) {
                return mListener.onFlingRight();
            } else if(dX < -SWIPE_MIN_DISTANCE_X) {
                return mListener.onFlingLeft();
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public interface OnFlingGestureListener {
        /**
         * left -> right 성공하면 true, 그렇지 않으면 false
         */
        boolean onFlingRight();
        boolean onFlingLeft();
    }
}
