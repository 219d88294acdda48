/*
 * Backs the event list with its own copy of the given messages, and binds each row by handing its
 * message to an EventMsgItemView.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridaria.todayhot.bean.EventMessageList;
import com.bridaria.todayhot.ui.view.EventMsgItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The event notices, one EventMsgItemView per row.
 */
public class EventListAdapter extends BaseAdapter {
    private Context mCtx;
    private List<EventMessageList.EventMessage> mMessages = new ArrayList<EventMessageList.EventMessage>();

    public EventListAdapter(Context ctx) {
        mCtx = ctx;
    }

    public void setData(List<EventMessageList.EventMessage> messages) {
        // Copies instead of keeping the caller's list, so later changes to that list show only
        // after another setData.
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
        // Ids are just positions, so the same id can name a different message after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled rows coming only from this adapter, which has one row type.
        EventMsgItemView view = (EventMsgItemView) convertView;
        if (view == null) {
            view = new EventMsgItemView(mCtx);
        }
        view.setData(mMessages.get(position));
        return view;
    }
}
