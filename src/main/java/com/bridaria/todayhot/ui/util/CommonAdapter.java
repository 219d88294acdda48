package com.bridaria.todayhot.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter for rows of one layout: subclasses only fill a row through its ViewHolder in
 * convert. Rows are inflated with the parent's context, so no Context is needed here.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private List<T> mData;
    private int mLayoutId;

    public CommonAdapter(List<T> data, int layoutId) {
        // Keeps the caller's list itself, not a copy; changes to it show on the next notify.
        mData = data;
        mLayoutId = layoutId;
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows, so getItem is never asked for it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings its own holder; otherwise a new row is inflated.
        ViewHolder holder = ViewHolder.get(convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
