/*
 * Clips the Volley network image to a rounded rectangle the size of the view before the normal
 * drawing runs.
 */
package com.bridaria.todayhot.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image with rounded corners, used for game icons and covers.
 */
public class RoundedNetworkImageView extends NetworkImageView {
    private static final float CORNER_RADIUS_DP = 8;

    private Path mClipPath = new Path();
    private RectF mRect = new RectF();
    private float mRadius;

    public RoundedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 8 dp in pixels, for example 24 at density 3.
        mRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        // The path is rebuilt on every draw, so the clip follows the view's current width and
        // height.
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring drops the clip, so drawing after this view's image is not clipped.
        canvas.restore();
    }
}
