package com.bridaria.todayhot.ui.util;

import com.bridaria.todayhot.bean.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How tuso is calculated and being placed in different grids in the viewport:
 * xStep: horizontal width of a grid
 * yStep: vertical height of a grid
 * Grid X index: xTuso * scale / xStep
 * Grid Y index: (yTuso * scale + yHeader - top) / yStep
 * Xtuso: horizontal offset of a tuso
 * Ytuso: vertical offset of a tuso
 * Top: the absolute top visible position(pixel) in the original picture
 * yHeader: the height of current headers that are above the viewport
 *
 * A grid keeps the list of its toasts, sorted, and uses its most recent toast
 * to decide the grid's timestamp.
 */
public class TusoGrid implements Comparable<TusoGrid> {
    /**
     * Holds the largest timestamp among the added toasts and starts at 0.
     */
    long timestamp; // The lasted Toas's timestamp in this grid

    int xGrid; // index for horizontal axis
    int yGrid; // index for vertical axis

    boolean isActive;
    List<Toast> toasts;

    public TusoGrid(int x, int y) {
        this.xGrid = x;
        this.yGrid = y;
        toasts = new ArrayList<Toast>();
    }

    public void clean() {
        this.toasts.clear();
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

    /**
     * Keeps and sorts the caller's list in place, and takes the timestamp from its newest toast.
     */
    public void setToasts(List<Toast> toasts) {
        this.toasts = toasts;
        Collections.sort(toasts);
        this.timestamp = 0;
        for (Toast toast : toasts) {
            this.timestamp = Math.max(this.timestamp, toast.getTimestamp());
        }
    }

    /**
     * Re-sorts on every add so getFirstToast always returns the smallest toast in Toast order.
     */
    public void addToast(Toast toast) {
        this.toasts.add(toast);
        Collections.sort(toasts);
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

    public Toast getFirstToast() {
        if (toasts == null || toasts.size() == 0) {
            return null;
        }

        return toasts.get(0);
    }

    /**
     * Cells are equal when their coordinates match; list lookups depend on this. hashCode is not
     * overridden.
     */
    @Override
    public boolean equals(Object o) {
        TusoGrid gridArg = (TusoGrid) o;
        return gridArg.xGrid == xGrid && gridArg.yGrid == yGrid;
    }

    @Override
    public String toString() {
        return "TusoGrid{" +
                "xGrid=" + xGrid +
                ", yGrid=" + yGrid +
                ", isActive=" + isActive +
                '}';
    }

    /**
     * Row-major order: top row first, then left to right. This ignores the timestamp.
     */
    @Override
    public int compareTo(TusoGrid another) {
        return ((this.getyGrid() == another.getyGrid()) ? this.getxGrid() - another.getxGrid() :
                this.getyGrid() - another.getyGrid());
    }
}
