package com.bridaria.todayhot.ui.util;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for CommonAdapter: kept in the row's tag, it looks each child view up only once.
 */
public class ViewHolder {
    private View mConvertView;
    private SparseArray<View> mViews = new SparseArray<View>();

    private ViewHolder(ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row when there is none.
     */
    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(parent, layoutId);
        }
        // Assumes every recycled row was inflated by this class; any other tag fails the cast.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    private View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // Cached by id, so findViewById runs once per child per row.
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, int stringResId) {
        ((TextView) getView(viewId)).setText(stringResId);
        // Returns this so calls can be chained.
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableResId) {
        ((ImageView) getView(viewId)).setImageResource(drawableResId);
        return this;
    }
}
