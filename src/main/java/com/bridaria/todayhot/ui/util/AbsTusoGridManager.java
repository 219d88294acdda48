/*
 * Maps toasts placed on a picture to the cells of a 20×20 screen grid, and keeps one hidden marker
 * ImageView per cell on the mask view for subclasses to show. setHeaderHeightAndPicture sets the
 * picture-to-screen scale and setToasts sorts and stores the toasts. setTop, addToast and
 * resetGrid rebuild tusoGrids, which holds the occupied cells ordered by row then column, each
 * with its toasts. Subclasses move through these cells in nextGrid, nextDetailTuso and
 * findAndFocusToast, using activeGridIndex, which every rebuild sets back to 0. The scale must be
 * set before any rebuild, because a toast's cell depends on it.
 */
package com.bridaria.todayhot.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.ui.view.AbsTusoMask;
import com.bridaria.todayhot.ui.view.ToastItemView;
import com.bridaria.todayhot.utils.ToastHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsTusoGridManager {

    protected Context mCtx;
    protected AbsTusoMask mMask;

    protected boolean mShowToast;

    public AbsTusoGridManager(AbsTusoMask mask, Context ctx) {
        mMask = mask;
        mCtx = ctx;

        tusoGrids = new ArrayList<TusoGrid>();
        // xStep and yStep must be set before the marker loop below, because each marker's
        // translation is computed from them. On a 1080×1920 screen they are 54 and 96.
        xStep = App.getDeviceWidthInPixel() / PORTION;
        yStep = App.getDeviceHeightInPixel() / PORTION;

        tusoPoints = new ImageView[PORTION][PORTION];

        for (int i = 0; i < PORTION; i++) {
            for (int j = 0; j < PORTION; j++) {
                setPointLocation(i, j);
            }
        }
    }

    protected List<Toast> toasts;
    protected List<TusoGrid> tusoGrids;
    protected ImageView[][] tusoPoints;
    protected List<ToastItemView> mTusoViews;

    public static final int PORTION = 20;

    protected int xStep; // Actual grid's horizontal width, regardless the scale ratio
    protected int yStep; // Actual grid's vertical height, regardless the scale ratio
    protected float scale;
    protected int top = 0;
    protected int header = 0;
    protected int activeGridIndex = 0;
    protected int headerHeight; // Current header's height
    protected ComicsPicture picture;

    public abstract void nextGrid();

    public abstract void nextDetailTuso();

    public void setHeaderHeightAndPicture(int height, ComicsPicture picture) {
        this.headerHeight = height;
        this.picture = picture;
        this.scale = App.getDeviceWidthInPixel() * 1f / picture.getWidth();
    }

    public abstract void findAndFocusToast(int toastId);

    public int transformToPictureLocation(int v) {
        return (int) (v / scale);
    }

    private void setPointLocation(int i, int j) {
        if (i < 0 || i >= PORTION || j < 0 || j >= PORTION) {
            return;
        }

        tusoPoints[i][j] = new ImageView(mCtx);
        ImageView point = tusoPoints[i][j];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Every marker is added to the mask once, here, and later only switched between GONE and
        // VISIBLE, so the mask holds PORTION × PORTION = 400 markers.
        mMask.addView(point, params);
        point.setVisibility(View.GONE);

        // Places the marker at its cell's center: with xStep 54, column 3 goes to 27 + 162 =
        // 189px.
        int tusoPointXLocation = xStep / 2 + xStep * i;
        int tusoPointYLocation = yStep / 2 + yStep * j;
        ViewHelper.setTranslationX(point, tusoPointXLocation);
        ViewHelper.setTranslationY(point, tusoPointYLocation);
    }

    public void cleanTusoPoints() {
        for (int i = 0; i < PORTION; i++) {
            for (int j = 0; j < PORTION; j++) {
                tusoPoints[i][j].setVisibility(View.GONE);
            }
        }
    }

    public void setShowToast(boolean showToast) {
        this.mShowToast = showToast;
        cleanTusoPoints();
    }

    public void setTusoViews(List<ToastItemView> mTusoViews) {
        this.mTusoViews = mTusoViews;
    }

    /**
     * Maps the given toast to a cell in the same way recalculate does. It returns the first toast
     * of the matching existing cell, or null when no cell matches or no cells exist.
     */
    public Toast getExistingToast(Toast toast) {
        Toast ret = null;

        if (tusoGrids == null || tusoGrids.size() == 0) {
            return ret;
        }

        int actualPicY = (int) (toast.getTop() * scale + headerHeight - top);
        int xGridIdx = (int) (toast.getLeft() * scale) / xStep;
        int yGridIdx = actualPicY / yStep;

        TusoGrid grid = new TusoGrid(xGridIdx, yGridIdx);
        int i = tusoGrids.indexOf(grid);
        if (i != -1) {
            ret = tusoGrids.get(i).getFirstToast();
        }
        return ret;
    }

    public List<Toast> getToasts() {
        return toasts;
    }

    public void setToasts(List<Toast> toasts) {
        // The caller's list is kept as is and sorted in place. resetGrid(true) and addToast later
        // change that same list.
        this.toasts = toasts;
        sortToasts(toasts);
    }

    public void setTop(int top) {
        this.top = top;
        recalculate();
    }

    public void resetGrid(boolean removeExistingToast) {
        if (removeExistingToast && toasts != null) {
            toasts.clear();
        }

        cleanTusoPoints();
        recalculate();
        ToastHelper.resetTusoPlay(mTusoViews);
        activeGridIndex = 0;
    }

    public void addToast(Toast toast) {
        if (toasts == null) {
            toasts = new ArrayList<Toast>();
        }

        // A toast already in the list, as judged by its equals, is ignored. A new toast goes to
        // the front and the cells are rebuilt at once.
        if (toasts.indexOf(toast) == -1) {
            toasts.add(0, toast);
            recalculate();
        }
    }

    private void sortToasts(List<Toast> toasts) {
        if (toasts == null || toasts.size() < 1) {
            return;
        }
        Collections.sort(toasts);
    }

    private void recalculate() {
        TusoGrid grid;

        // Rebuilding discards all cells and the active index, so a cell index kept from before a
        // setTop, addToast or resetGrid no longer applies.
        tusoGrids.clear();
        activeGridIndex = 0;

        if (null == toasts) {
            return;
        }

        for (Toast toast : toasts) {
            // Example: a 720px-wide picture on a 1080px screen gives scale 1.5. A toast at left
            // 400 and top 500, with a 100px header and top 300, lands at x 600 and y 750 + 100 -
            // 300 = 550, so its column is 600 / 54 = 11 and its row is 550 / 96 = 5.
            int actualPicY = (int) (toast.getTop() * scale + headerHeight - top);
            int xGridIdx = (int) (toast.getLeft() * scale) / xStep;
            int yGridIdx = actualPicY / yStep;
            // Toasts past the last column or row are dropped. Integer division truncates toward
            // zero, so a y slightly above the viewport still maps to row 0.
            if (xGridIdx >= PORTION || yGridIdx >= PORTION) {
                continue;
            }
            // Skip grids whose center lies under the header
            if (yStep * yGridIdx + 0.5 * yStep < headerHeight) {
                // With yStep 96 and a 120px header, row 0 (center 48) is skipped, while row 1
                // (center 144) is kept.
                continue;
            }
            grid = new TusoGrid(xGridIdx, yGridIdx);
            // indexOf matches cells by column and row only, so all toasts in one cell are merged
            // into the first grid created for it.
            int i = tusoGrids.indexOf(grid);
            if (i == -1) {
                grid.addToast(toast);
                tusoGrids.add(grid);
            } else {
                tusoGrids.get(i).addToast(toast);
            }
        }
        // Cells are ordered top row first and left to right within a row, so index 0 is the
        // upper-left occupied cell.
        Collections.sort(tusoGrids);
    }
}
