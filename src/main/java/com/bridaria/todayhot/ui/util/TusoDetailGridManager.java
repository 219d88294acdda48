/*
 * Plays the toasts of one grid cell at a time on a detail view. nextDetailTuso picks the cell that
 * holds the first toast in the list, shows that cell's marker and passes one of its toasts per
 * call to the toast views, cycling through them with mCurrentTusoIdx. findAndFocusToast instead
 * looks a toast up by id and shows the group of up to five toasts from its cell that contains it.
 * resetGrid and reset return the cycle to the cell's first toast.
 */
package com.bridaria.todayhot.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.ui.view.AbsTusoMask;
import com.bridaria.todayhot.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class TusoDetailGridManager extends AbsTusoGridManager {
    private int mCurrentTusoIdx = 0;

    public TusoDetailGridManager(AbsTusoMask mask, Context ctx) {
        super(mask, ctx);
    }

    @Override
    public void nextGrid() {
        // NO implementation
    }

    @Override
    public void nextDetailTuso() {
        LogUtils.d("enter");
        if (null == toasts || toasts.size() < 1) {
            return;
        }

        int gridIdx = getSelectedGridIndex();
        // When no cell exists, the selected index 0 fails this check and nothing is shown. If the
        // first toast's cell was filtered out, the first sorted cell is used instead.
        if (gridIdx < tusoGrids.size()) {
            // The views are reset only at the start of each pass through the cell's toasts.
            if (mCurrentTusoIdx == 0) {
                ToastHelper.resetTusoPlay(mTusoViews);
            }
            TusoGrid selectedGrid = tusoGrids.get(getSelectedGridIndex());

            ImageView imageView = tusoPoints[selectedGrid.xGrid][selectedGrid.yGrid];
            imageView.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.point_location_me));
            imageView.setVisibility(View.VISIBLE);

            List<Toast> selectedToasts = new ArrayList<Toast>(1);
            List<Toast> gridToasts = selectedGrid.getToasts();
            // The modulo keeps the cursor inside this cell's list even if it was advanced on a
            // larger cell before the grids changed.
            selectedToasts.add(gridToasts.get(mCurrentTusoIdx % gridToasts.size()));
            ToastHelper.adjustToastViewItems(mTusoViews, selectedToasts);

            mCurrentTusoIdx++;
            // Wraps so the cell's toasts repeat from the first after the last.
            mCurrentTusoIdx = mCurrentTusoIdx % gridToasts.size();
        }
    }

    @Override
    public void findAndFocusToast(int toastId) {
        LogUtils.d("enter");

        if (null == toasts || toasts.size() < 1) {
            return;
        }

        Toast toast = getToastById(toastId);
        if (toast == null) {
            return;
        }
        List<Toast> sameGridToasts = getSameGridToasts(toast);

        ToastHelper.resetTusoDetailPlay(mTusoViews);
        // The last argument is the toast's position within the returned page of at most five, not
        // within the whole cell.
        ToastHelper.adjustTusoDetailToastViewItems(mTusoViews, sameGridToasts, 0, sameGridToasts.indexOf(toast));
    }

    @Override
    public void resetGrid(boolean removeExistingToast) {
        super.resetGrid(removeExistingToast);
        mCurrentTusoIdx = 0;
    }

    /**
     * Restarts the cycle without rebuilding the cells.
     */
    public void reset() {
        mCurrentTusoIdx = 0;
    }

    private int getSelectedGridIndex() {
        int selectedGridIdx = 0;
        TusoGrid grid;

        int actualPicY;
        int xGridIdx;
        int yGridIdx;
        if (toasts == null || toasts.size() < 1) {
            return selectedGridIdx;
        }
        Toast toast = toasts.get(0);

        actualPicY = (int) (toast.getTop() * scale + headerHeight - top);
        xGridIdx = (int) (toast.getLeft() * scale) / xStep;
        yGridIdx = actualPicY / yStep;
        if (xGridIdx >= PORTION || yGridIdx >= PORTION) {
            return selectedGridIdx;
        }
        if (yStep * yGridIdx + 0.5 * yStep < headerHeight) {
            return selectedGridIdx;
        }
        grid = new TusoGrid(xGridIdx, yGridIdx);
        selectedGridIdx = tusoGrids.indexOf(grid);
        if (selectedGridIdx == -1) {
            selectedGridIdx = 0;
        }
        return selectedGridIdx;
    }

    private List<Toast> getSameGridToasts(Toast inputToast) {
        List<Toast> sameGridToasts = new ArrayList<Toast>();

        int actualPicY = (int) (inputToast.getTop() * scale + headerHeight - top);
        int xGridInputIdx = (int) (inputToast.getLeft() * scale) / xStep;
        int yGridInputIdx = actualPicY / yStep;

        // Every toast is mapped here in the same way as in recalculate, but without its column,
        // row or header checks, so toasts outside the drawn cells are still grouped.
        for (Toast toast : toasts) {
            actualPicY = (int) (toast.getTop() * scale + headerHeight - top);
            int xGridIdx = (int) (toast.getLeft() * scale) / xStep;
            int yGridIdx = actualPicY / yStep;
            if (xGridIdx == xGridInputIdx && yGridIdx == yGridInputIdx) {
                sameGridToasts.add(toast);
            }
        }

        // Return the page of 5 toasts that contains the input toast
        int inputPos = sameGridToasts.indexOf(inputToast);
        // The cell's toasts are split into pages of five, and the page holding the input is
        // returned. For example, at position 7 of 8 the input is on page 1, which spans indices 5
        // to 7.
        int page = inputPos / 5;
        int minIdx = page * 5;
        int maxIdx = (page + 1) * 5;
        maxIdx = Math.min(maxIdx, sameGridToasts.size());

        // subList returns a view backed by sameGridToasts.
        return sameGridToasts.subList(minIdx, maxIdx);
    }

    private Toast getToastById(int id) {
        Toast ret = null;
        for (Toast toast : toasts) {
            // The first toast with a matching id is returned, or null when none matches.
            if (toast.getId() == id) {
                ret = toast;
                break;
            }
        }
        return ret;
    }
}
