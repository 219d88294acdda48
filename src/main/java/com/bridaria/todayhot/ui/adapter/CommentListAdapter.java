/*
 * Backs a list of reply messages with its own copy of the given list, and binds each row by
 * handing its message to a CommentItemView.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.ui.view.CommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "someone replied to your comment" messages, one CommentItemView per row.
 */
public class CommentListAdapter extends BaseAdapter {
    private Context mCtx;
    private List<ToastMessageList.ToastMessage> mMessages = new ArrayList<ToastMessageList.ToastMessage>();

    public CommentListAdapter(Context ctx) {
        mCtx = ctx;
    }

    public void setData(List<ToastMessageList.ToastMessage> messages) {
        // Copies instead of keeping the caller's list, so later changes to that list reach the
        // view only through another setData.
        mMessages.clear();
        mMessages.addAll(messages);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled row coming from this adapter, which has a single row
        // type.
        CommentItemView view = (CommentItemView) convertView;
        if (view == null) {
            view = new CommentItemView(mCtx);
        }
        view.setData(mMessages.get(position));
        return view;
    }
}
