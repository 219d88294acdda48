/*
 * Clips the image's drawing to a circle that is recomputed from the view's current size on every
 * draw.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image cut to the largest circle that fits the view, used for user avatars.
 */
public class CircleNetworkImageView extends NetworkImageView {
    private Path mClipPath = new Path();

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // For a 200x120 view the circle is centred at (100, 60) with radius 60, so the wider side
        // is trimmed.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore confine the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
