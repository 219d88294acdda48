/*
 * Network image view that shows each decoded bitmap through a SplitBitmapDrawable instead of a
 * plain one. Once the new image is set, it recycles the previous SplitBitmapDrawable.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.ui.graphcis.SplitBitmapDrawable;

public class MuuNetworkImageView extends NetworkImageView {
    public MuuNetworkImageView(Context context) {
        super(context);
    }

    public MuuNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuuNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The old drawable is taken before it is replaced and recycled only after
        // setImageDrawable, so the view never draws a recycled bitmap. A null bitmap clears the
        // image and still recycles the old drawable.
        final Drawable d = getDrawable();
        if (bm != null) {
            final SplitBitmapDrawable drawable = new SplitBitmapDrawable(getResources(), bm, 512);
            setImageDrawable(drawable);
        } else {
            setImageDrawable(null);
        }

        // Only SplitBitmapDrawables are recycled; any other drawable type set on this view is left
        // alone.
        if (d != null && SplitBitmapDrawable.class.isInstance(d)) {
            final SplitBitmapDrawable drawable = (SplitBitmapDrawable)d;
            LogUtils.d("recycle drawable");
            drawable.recycle();
        }
    }
}
