/*
 * Lists chapter albums by name and gives the row at mSelectedIdx the focused background colour.
 * mCurrentRowView remembers the last highlighted row. setCurrentSelectIdx resets that row's colour
 * when the index changes, and the new row is coloured once getView binds it again.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;

import java.util.ArrayList;
import java.util.List;

public class SeriesChapterAdapter extends BaseAdapter {
	private Context mCtx;

	private View mCurrentRowView;

	private LayoutInflater mLayoutInflater;

	private List<Album> mSectionList;

	/**
	 * Starts at 0, so the first row is highlighted until an index is set.
	 */
	private int mSelectedIdx;

	public SeriesChapterAdapter(Context ctx) {
		// The application context is kept only for reading colour resources.
		this.mCtx = ctx.getApplicationContext();
		mLayoutInflater = LayoutInflater.from(ctx);
		mSectionList = new ArrayList<Album>();
	}

	public void setSectionList(List<Album> sections) {
		this.mSectionList.clear();
		// sections must not be null, since addAll throws NullPointerException on null.
		this.mSectionList.addAll(sections);
		notifyDataSetChanged();
	}

	public void setCurrentSelectIdx(int idx) {
		if (idx != mSelectedIdx) {
			mSelectedIdx = idx;
			// Only clears the old highlight; it neither colours the new row nor refreshes the
			// list.
			unhighlightView(mCurrentRowView);
		}
	}

	public int getCurrentSelectIdx() {
		return this.mSelectedIdx;
	}

	public void highlightView(View view) {
		this.mCurrentRowView = view;
		view.setBackgroundColor(mCtx.getResources().getColor(R.color.bg_chapter_list_item_focused));
	}

	public void unhighlightView(View view) {
		if (view != null) {
			view.setBackgroundColor(mCtx.getResources().getColor(R.color.bg_chapter_list_item_normal));
		}
	}

	@Override
	public int getCount() {
		return mSectionList == null ? 0 : mSectionList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mSectionList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.vw_series_chapter_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_series_chapter_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(mSectionList.get(pos).getName());
		// Both branches are needed, because a recycled view that was highlighted would otherwise
		// keep its colour.
		if (pos == mSelectedIdx) {
			highlightView(convertView);
		} else {
			unhighlightView(convertView);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
	}
}
