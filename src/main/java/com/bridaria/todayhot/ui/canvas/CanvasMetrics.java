package com.bridaria.todayhot.ui.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.ui.view.ToastItemView;
import com.bridaria.todayhot.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract the logic of how to convert actual toast position to canvas 8x8 grids, and find
 * and arrange the related toasts by that grids.
 * The basic concept is:
 * Amongs all toast an active grid should be available at any time and it is always pointing
 * at a grid that contains one or several toasts. And user can then switch between grid points
 * to see what different groups of toasts are in different places. Only toasts in the active
 * grid are shown and others will be hidden.
 */
public class CanvasMetrics {
    /**
     * The screen is split into PORTION x PORTION cells, so 8 gives an 8x8 grid.
     */
    private static final int PORTION = 8;

    private static int DeviceWidth = 0; // 屏幕的宽度
    private static int DeviceHeight = 0; // 屏幕的高度

    /**
     * The ratio to adjust the original toast&pic to current device screen,
     * It is width ratio now, because we are keeping the pic width the same with device screen
     */
    float scale = 1;
    int top = 0;
    int left = 0; // Absolute pixel location of device screen on the pic, regardless the scale ratio;

    int activeGridIndex = 0;
    int xStep; // Actual grid's horizontal width, regardless the scale ratio
    int yStep; // Actual grid's vertical height, regardless the scale ratio
    List<CanvasGrid> mGrids;

    /**
     * All toasts; only those falling inside the visible grids get a grid point.
     */
    List<Toast> mToasts;

    int headerHeight; // Current header's height
    List<ToastItemView> mToastViews;
    ComicsPicture picture;

    public CanvasMetrics(Context ctx) {
        // Device size is cached in statics on first construction and shared by all later
        // instances.
        if (DeviceHeight <= 0) {
            DeviceWidth = App.getDeviceWidthInPixel();
            DeviceHeight = App.getDeviceHeightInPixel();
        }

        // Integer division: a 1080-pixel-wide screen gives xStep 135, and any remainder pixels
        // fall outside the last cell.
        this.xStep = DeviceWidth / PORTION;
        this.yStep = DeviceHeight / PORTION;

        mGrids = new ArrayList<>();
        mToasts = new ArrayList<>();
    }

    /**
     * Rebuilds the grid list from mToasts and resets the active index, so scale, headerHeight and
     * top must be set before this runs.
     */
    private void recalculateDrawPoints() {
        mGrids.clear();
        activeGridIndex = 0;
        for(Toast toast : mToasts) {
            CanvasGrid grid;

            // Converts the toast's picture-space top to screen space: scale it, push it down by
            // the header, then subtract the scroll offset.
            int actualPicY = (int) (toast.getTop() * scale + headerHeight - top);

            // The toast now is scrolled up and out of the area user looking at
            if (actualPicY < 0) continue;

            // The cast applies to the scaled left before dividing, so toasts at x 0..xStep-1 land
            // in column 0; left is not subtracted here.
            int xGridIdx = (int) (toast.getLeft() * scale) / xStep;
            int yGridIdx = actualPicY / yStep;
            // Toasts past the last column or row are outside the screen and get no grid.
            if (xGridIdx >= PORTION || yGridIdx >= PORTION) continue;

            grid = new CanvasGrid(xGridIdx, yGridIdx);
            // indexOf relies on CanvasGrid.equals, which matches on cell indices only, so toasts
            // in one cell share one grid.
            int i = mGrids.indexOf(grid);
            if (i == -1) {
                grid.addToast(toast);
                mGrids.add(grid);
            } else {
                mGrids.get(i).addToast(toast);
            }
        }

        // Sorts newest grid first, so index 0, marked active below, is the most recent cell.
        Collections.sort(mGrids);
        if (mGrids.size() > 0) {
            mGrids.get(0).setActive(true);
        }
    }

    /**
     * Copies the references into the internal list; a null argument leaves the list empty. Grids
     * are rebuilt only by setDeviceTopLeft or resetGrid.
     */
    public void setToasts(List<Toast> toasts) {
        mToasts.clear();
        if (null != toasts) {
            for (Toast toast : toasts) {
                mToasts.add(toast);
            }
        }
    }

    public void setHeaderHeightAndPicture(int height, ComicsPicture picture) {
        this.headerHeight = height;
        this.picture = picture;
        // Width ratio: a 540-pixel picture on a 1080-pixel screen gives scale 2.0. A zero picture
        // width makes scale infinite.
        this.scale = App.getDeviceWidthInPixel() * 1f / picture.getWidth();
    }

    public void setDeviceTopLeft(int top, int left) {
        this.top = top;
        this.left = left;

        recalculateDrawPoints();
    }

    public void resetGrid() {
        recalculateDrawPoints();
        activeGridIndex = 0;

    }

    /**
     * Shows the current grid's toasts, then advances and wraps, so the cycle returns to index 0
     * after the last grid.
     */
    public void nextGrid() {
        if (activeGridIndex >= 0 && null != mGrids && activeGridIndex < mGrids.size()) {
            adjustActiveGrid();
            ToastHelper.adjustToastViewItems(mToastViews, mGrids.get(activeGridIndex).getToasts());
            activeGridIndex++;
            activeGridIndex = activeGridIndex % mGrids.size();
        }
    }

    private void adjustActiveGrid() {
        for (int i = 0; i < mGrids.size(); i++) {
            if (i == activeGridIndex) {
                mGrids.get(i).setActive(true);
            } else {
                mGrids.get(i).setActive(false);
            }
        }
    }

    public void draw(Canvas canvas) {
        for (CanvasGrid grid : mGrids) {
            grid.drawPoint(canvas);
        }
    }

    public void addToast(Toast toast) {
        mToasts.add(toast);
    }

    /**
     * Inverse of the scale, mapping a screen distance back to picture pixels.
     */
    public int transformToPictureLocation(int v) {
        return (int) (v / scale);
    }

    public void setToastViews(List<ToastItemView> mToastViews) {
        this.mToastViews = mToastViews;
    }

    /**
     * Requires setToastViews to have been called first, or mToastViews is null.
     */
    public void cleanToasts() {
        for (ToastItemView itemView : mToastViews) {
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    class CanvasGrid implements Comparable<CanvasGrid> {
        long timestamp; // The lasted toast's timestamp in this grid
        int xGrid; // index for horizontal axis
        int yGrid; // index for vertical axis

        boolean isActive;
        List<Toast> toasts;

        public CanvasGrid(int x, int y) {
            this.xGrid = x;
            this.yGrid = y;
            toasts = new ArrayList<>();
        }

        @Override
        public int compareTo(CanvasGrid another) {
            // Descending order by timestamp: newest grid first
            return Long.compare(another.timestamp, this.timestamp);
        }

        /**
         * Equality is by cell position only; timestamp and toasts are ignored. hashCode is not
         * overridden, so these grids only suit list lookups.
         */
        @Override
        public boolean equals(Object o) {
            CanvasGrid gridArg = (CanvasGrid) o;
            return gridArg.xGrid == xGrid && gridArg.yGrid == yGrid;
        }

        public void clean() {
            toasts.clear();
            this.xGrid = 0;
            this.yGrid = 0;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean isActive) {
            this.isActive = isActive;
        }

        public List<Toast> getToasts() {
            return toasts;
        }

        public void setToasts(List<Toast> toasts) {
            this.toasts = toasts;
        }

        /**
         * The grid timestamp tracks the largest toast timestamp seen, starting from 0.
         */
        public void addToast(Toast toast) {
            this.toasts.add(toast);
            if (toast.getTimestamp() > this.getTimestamp()) {
                this.timestamp = toast.getTimestamp();
            }
        }

        public int getxGrid() {
            return xGrid;
        }

        public void setxGrid(int xGrid) {
            this.xGrid = xGrid;
        }

        public int getyGrid() {
            return yGrid;
        }

        public void setyGrid(int yGrid) {
            this.yGrid = yGrid;
        }

        /**
         * Draws the marker image's top-left at the cell centre, picking the active or inactive
         * image.
         */
        public void drawPoint(Canvas canvas) {
            Paint toastPaint = new Paint();

            Bitmap bitmap;
            if (this.isActive) {
                bitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.point_location_me);
                canvas.drawBitmap(bitmap, xStep * xGrid + xStep / 2, yStep * yGrid + yStep / 2, null);
            } else {
                bitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.point_location_others);
                canvas.drawBitmap(bitmap, xStep * xGrid + xStep / 2, yStep * yGrid + yStep / 2, null);
            }
        }
    }
}
