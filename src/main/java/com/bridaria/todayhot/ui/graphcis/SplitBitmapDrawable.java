/*
 * Draws one tall bitmap as a vertical stack of horizontal strips, each at most the given slice
 * height. The constructor wraps the bitmap and cuts the strips once. setBounds then gives every
 * strip a share of the bounds in proportion to its pixel height, and draw paints the strips top to
 * bottom, shifting the canvas after each one. When the bitmap fits in one strip, or the slice
 * height is not positive, no strips exist and every call goes straight to the wrapped source
 * drawable. recycle frees the strips, and finalize calls it.
 */
package com.bridaria.todayhot.ui.graphcis;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class SplitBitmapDrawable extends Drawable {

    private Resources mResources;
    private BitmapDrawable mSource;
    private int mSliceHeight;
    private BitmapDrawable[] mSlices;

    public SplitBitmapDrawable(Resources resources, Bitmap bitmap, int sliceHeight) {
        mResources = resources;
        mSource = new BitmapDrawable(resources, bitmap);
        mSliceHeight = sliceHeight;
        splitBitmap();
    }

    @SuppressWarnings("deprecation")
    protected void splitBitmap() {
        // Strips are cut only once. After recycle sets the array back to null, a later call cuts
        // them again from the source bitmap.
        if (mSlices != null) {
            return;
        }

        if (mSliceHeight <= 0 || mSource.getBitmap() == null) {
            return;
        }

        Bitmap bmp = mSource.getBitmap();
        int width = bmp.getWidth(), height = bmp.getHeight();
        // Rounds up: a 2500px bitmap with 1000px slices gives 2500 / 1000 = 2, and since 2000 <
        // 2500 a third strip covers the rest.
        int numSlices = height / mSliceHeight;

        if (mSliceHeight * numSlices < height) {
            numSlices += 1;
        }
        // With a single strip the array stays null, so no copy is made and the source drawable is
        // used directly.
        if (numSlices > 1) {
            mSlices = new BitmapDrawable[numSlices];
            for (int i = 0; i < numSlices; i++) {
                int sliceOffset = mSliceHeight * i;
                int sliceBottom = height - sliceOffset;
                // Only the last strip can be shorter: in the 2500px example its offset is 2000 and
                // it gets the remaining 500px.
                int sliceHeight = sliceBottom > mSliceHeight ? mSliceHeight : sliceBottom;
                Bitmap slice = Bitmap.createBitmap(bmp, 0, sliceOffset, width, sliceHeight);
                mSlices[i] = new BitmapDrawable(mResources, slice);
            }
        }
    }

    public void recycle() {
        if (mSlices != null) {
            // Each strip bitmap is compared with the source bitmap, so one that is the source
            // itself is never recycled while the source still draws it.
            Bitmap bmpOriginal = mSource.getBitmap();
            for (int i = 0, len = mSlices.length; i < len; i++) {
                if (mSlices[i] != null) {
                    Bitmap bmpSlice = mSlices[i].getBitmap();
                    if (bmpSlice != null && bmpSlice != bmpOriginal) {
                        bmpSlice.recycle();
                    }
                }
            }

            // Clearing the array makes draw and the other overrides fall back to the source
            // drawable.
            mSlices = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        recycle();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void draw(Canvas canvas) {
        if (mSlices != null) {
            // The canvas is saved so that the translations added after each strip are undone at
            // restore, leaving the caller's canvas as it was.
            canvas.save();
            for (int i = 0, len = mSlices.length; i < len; i++) {
                if (mSlices[i] != null) {
                    // Draw the slice, then move down on the canvas surface for next slice's drawing.
                    mSlices[i].draw(canvas);
                    Matrix m = new Matrix();
                    // Moves the canvas down by this slice's drawn height so the next slice draws
                    // directly below it.
                    m.postTranslate(0, mSlices[i].getBounds().height());
                    canvas.concat(m);
                }
            }
            canvas.restore();
        } else {
            mSource.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return mSource.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, color filter and mutate go to every strip when strips exist, and otherwise to the
        // source, because draw uses only one of the two.
        if (mSlices != null) {
            for (int i = 0, len = mSlices.length; i < len; i++) {
                if (mSlices[i] != null) {
                    mSlices[i].setAlpha(alpha);
                }
            }
        } else {
            mSource.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (mSlices != null) {
            for (int i = 0, len = mSlices.length; i < len; i++) {
                if (mSlices[i] != null) {
                    mSlices[i].setColorFilter(cf);
                }
            }
        } else {
            mSource.setColorFilter(cf);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size and opacity always come from the source, so the strips together report
        // the size of the whole bitmap.
        return mSource.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSource.getIntrinsicWidth();
    }

    @Override
    public Drawable mutate() {
        if (mSlices != null) {
            for (int i = 0, len = mSlices.length; i < len; i++) {
                if (mSlices[i] != null) {
                    mSlices[i].mutate();
                }
            }
        } else {
            mSource.mutate();
        }
        return this;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Each strip gets the same fraction of the bounds height as it has of the bitmap height.
        // All strips start at the same top because draw shifts the canvas between them. For
        // example, a 2500px bitmap drawn into 1250px gives the 1000px strips 500px each and the
        // 500px strip 250px.
        int bitmapHeight = mSource.getBitmap().getHeight();
        int boundsHeight = bottom - top;

        if (mSlices != null) {
            for (int i = 0, len = mSlices.length; i < len; i++) {
                if (mSlices[i] != null) {
                    int sliceBitmapHeight = mSlices[i].getBitmap().getHeight();
                    int sliceHeight = boundsHeight * sliceBitmapHeight / bitmapHeight;

                    mSlices[i].setBounds(left, top, right, top + sliceHeight);
                }
            }
        } else {
            mSource.setBounds(left, top, right, bottom);
        }
    }

    public Bitmap getBitmap(){
        return mSource.getBitmap();
    }
}
