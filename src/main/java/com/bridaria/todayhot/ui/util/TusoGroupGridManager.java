/*
 * Steps through a picture's toast groups one at a time. Each nextGrid call clears the point
 * markers, redraws a marker for every grid with valid coordinates (the active grid in a distinct
 * drawable), gives the active grid's toasts to the item views, and moves the active index on
 * cyclically. It uses state inherited from its base manager, and the detail and focus hooks do
 * nothing here.
 */
package com.bridaria.todayhot.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.ui.view.TusoGroupMask;
import com.bridaria.todayhot.utils.ToastHelper;

public class TusoGroupGridManager extends AbsTusoGridManager {

    public TusoGroupGridManager(TusoGroupMask mask, Context ctx) {
        super(mask, ctx);
    }

    @Override
    public void nextDetailTuso() {
    }

    @Override
    public void nextGrid() {
        LogUtils.d("enter");
        // While toasts are unset or showing is off, nothing happens, not even clearing the
        // markers.
        if (toasts == null || !mShowToast) {
            return;
        }
        cleanTusoPoints();
        // An index outside the grid list only resets the item views and leaves the index
        // unchanged, so later calls keep resetting until the index is changed elsewhere.
        if (activeGridIndex < 0 || tusoGrids == null || tusoGrids.size() <= activeGridIndex) {
            ToastHelper.resetTusoPlay(mTusoViews);
        } else {
            // toggle grids tuso points show or hide
            if (activeGridIndex == 0) {
                // when play from start, reset all toast item state.
                ToastHelper.resetTusoPlay(mTusoViews);
            }
            for (int i = 0; i < tusoGrids.size(); i++) {
                TusoGrid grid = tusoGrids.get(i);
                // Grids with a negative coordinate get no marker but still count as positions in
                // the cycle.
                if (grid != null && grid.xGrid >= 0 && grid.yGrid >= 0) {
                    ImageView img = tusoPoints[grid.xGrid][grid.yGrid];
                    if (activeGridIndex == i) {
                        img.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.point_location_me));
                    } else {
                        img.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.point_location_others));
                    }
                    img.setVisibility(View.VISIBLE);
                }
            }
            // update toast item state and make it visible
            ToastHelper.adjustToastViewItems(mTusoViews, tusoGrids.get(activeGridIndex).getToasts());
            // prepare next toast group
            activeGridIndex = (activeGridIndex + 1) % tusoGrids.size();
        }
    }

    @Override
    public void findAndFocusToast(int toastId) {

    }

}
