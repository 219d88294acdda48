/*
 * Shows one row per GamePicture, each row's NetworkImageView loading the picture URL through the
 * shared Volley image loader. setData replaces the whole list and refreshes; each row is inflated
 * once and later rebound through a ViewHolder kept in the view's tag.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.GamePicture;
import com.bridaria.todayhot.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class GamePictureAdapter extends BaseAdapter {

	private Context mCtx;
	private LayoutInflater mLayoutInflater;
	private List<GamePicture> mPictureList;

	public GamePictureAdapter(Context ctx) {
		mCtx = ctx.getApplicationContext();
		mLayoutInflater = LayoutInflater.from(ctx);
		mPictureList = new ArrayList<GamePicture>();
	}

	/**
	 * Items are copied into the adapter's own list, so the caller's list can change afterwards
	 * without affecting the rows.
	 */
	public void setData(List<GamePicture> list) {
		mPictureList.clear();
		mPictureList.addAll(list);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPictureList == null ? 0 : mPictureList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPictureList == null ? null : mPictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is built only when inflating; recycled rows fetch it from the tag instead of
		// searching the layout again.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.vw_game_picture_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.picture = (NetworkImageView) convertView.findViewById(R.id.imv_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, so a recycled row switches to this position's URL.
		holder.picture.setImageUrl(mPictureList.get(position).getUrl(), VolleyHelper
				.getInstance(mCtx).getImageLoader());

		return convertView;
	}

	private class ViewHolder {
		public NetworkImageView picture;
	}
}
