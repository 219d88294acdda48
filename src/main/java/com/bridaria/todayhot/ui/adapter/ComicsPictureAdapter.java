/*
 * Feeds a list with one album's pictures: a title row at position 0, one row per picture, and then
 * footer rows. Which footer rows appear depends on the serial flag and on whether the album has an
 * ad picture. getItemViewType picks each row's kind from its position, and createView builds a
 * view of that kind only when no recycled view is passed in. getView then binds data according to
 * the view's class. Picture views report image loads back to this adapter, which forwards them to
 * LoadingCallback, and footer clicks reach BottomClickCallback through onClick.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.ui.view.ComicsPictureView;
import com.bridaria.todayhot.ui.view.SectionBottomAdsView;
import com.bridaria.todayhot.ui.view.SectionBottomBtnsView;
import com.bridaria.todayhot.ui.view.SectionBottomEmptyView;
import com.bridaria.todayhot.ui.view.SectionEndIndicatorView;

import java.util.ArrayList;

public class ComicsPictureAdapter extends BaseAdapter implements NetworkImageView.OnLoadListener, View.OnClickListener {

	private interface ListItemType {
		int PICTURE = 1;

		int TITLE = PICTURE + 1;

		int BOTTOM_BTNS = TITLE + 1;

		int BOTTOM_ADS = BOTTOM_BTNS + 1;

		int BOTTOM_EMPTY = BOTTOM_ADS + 1;
	}

	/**
	 * mAlbum feeds the title row and the ad row, and mItems holds a copy of its picture list.
	 */
	private Context mCtx = null;

	private LayoutInflater mLayoutInflater = null;

	private ArrayList<ComicsPicture> mItems;

	private LoadingCallback mLoadingCallback;

	private BottomClickCallback mBottomClickCallback;

	/**
	 * Only read in getCount and getItemViewType, and its setter does not refresh the list, so a
	 * change shows on the next refresh.
	 */
	private boolean mIsSerial = false;

	private boolean mHasAds = false;

	private Album mAlbum;

	private boolean mIsSubscribe = false;

	public ComicsPictureAdapter(Context ctx) {
		this.mCtx = ctx;
		this.mLayoutInflater = LayoutInflater.from(mCtx);
		mItems = new ArrayList<ComicsPicture>();
	}

	public void setData(Album album) {
		// A null album, or one without pictures, still replaces mAlbum but leaves the old pictures
		// and mHasAds in place.
		mAlbum = album;
		if (album != null && album.getPictures() != null) {
			mItems.clear();
			for (ComicsPicture ct : album.getPictures()) {
				mItems.add(ct);
			}
			mHasAds = !TextUtils.isEmpty(mAlbum.getAdsPic());
			notifyDataSetChanged();
		}
	}

	public void setmIsSerial(boolean mIsSerial) {
		this.mIsSerial = mIsSerial;
	}

	public void setmIsSubscribe(boolean mIsSubscribe) {
		this.mIsSubscribe = mIsSubscribe;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts the title row plus the footer rows. With 5 pictures, serial and ads, the count is
		// 4 + 5 = 9: row 0 is the title, rows 1 to 5 are pictures, 6 holds the buttons, 7 the ad
		// and 8 the empty footer.
		int count = mIsSerial ? (mHasAds ? 4 : 3) : (mHasAds ? 3 : 2);
		if (mItems != null) {
			count += mItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Picture i sits at list row i + 1. The title row and positions past the pictures get a
		// fresh placeholder object.
		return position >= 1 && position <= mItems.size() ? mItems.get(position - 1) : new Object();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(position);
		}
		if (convertView instanceof ComicsPictureView) {
			((ComicsPictureView) convertView).setPictureUrl(mItems.get(position - 1).getUrl());
			if (mLoadingCallback != null) {
				mLoadingCallback.onLoadingStart();
			}
		} else if (convertView instanceof SectionEndIndicatorView) {
			if (mAlbum != null) {
				((SectionEndIndicatorView) convertView).setAuthor(mAlbum.getAuthor());
				((SectionEndIndicatorView) convertView).setTitle(mAlbum.getName());
			}
		} else if (convertView instanceof SectionBottomBtnsView) {
			((SectionBottomBtnsView) convertView).setmIsSubscribe(mIsSubscribe);
		} else if (convertView instanceof SectionBottomAdsView) {
			((SectionBottomAdsView) convertView).setmAdsPic(mAlbum.getAdsPic());
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		// The footer order is buttons (serial only), then the ad or an empty row, then a further
		// empty row when the ad is shown.
		if (position == 0) {
			viewType = ListItemType.TITLE;
		} else if (position < mItems.size() + 1) {
			viewType = ListItemType.PICTURE;
		} else {
			if (mIsSerial) {
				if (position == mItems.size() + 1) {
					viewType = ListItemType.BOTTOM_BTNS;
				} else if (position == mItems.size() + 2) {
					viewType = mHasAds ? ListItemType.BOTTOM_ADS : ListItemType.BOTTOM_EMPTY;
				} else if (position == mItems.size() + 3) {
					viewType = ListItemType.BOTTOM_EMPTY;
				} else {
					// Positions beyond the last footer row fall back to the picture type.
					viewType = ListItemType.PICTURE;
				}
			} else {
				if (position == mItems.size() + 1) {
					viewType = mHasAds ? ListItemType.BOTTOM_ADS : ListItemType.BOTTOM_EMPTY;
				} else if (position == mItems.size() + 2) {
					viewType = ListItemType.BOTTOM_EMPTY;
				} else {
					viewType = ListItemType.PICTURE;
				}
			}
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Types are numbered 1 to 5, so a count of 6 keeps every returned type below the count, as
		// the list view requires.
		return 6;
	}

	@Override
	public void onLoadSuccess(String picUrl) {
		if (mLoadingCallback != null) {
			mLoadingCallback.onLoadingSuccess();
		}
	}

	@Override
	public void onLoadFailed(String picUrl) {
		if (mLoadingCallback != null) {
			mLoadingCallback.onLoadingError();
		}
	}

	/**
	 * Listeners and initial state are set only here, once per new view; recycled views keep them,
	 * and getView refreshes the data.
	 */
	private View createView(int pos) {
		View view;
		if (getItemViewType(pos) == ListItemType.PICTURE) {
			ComicsPictureView cpView = new ComicsPictureView(mCtx);
			cpView.setLoadListener(this);
			view = cpView;
		} else if (getItemViewType(pos) == ListItemType.TITLE) {
			view = new SectionEndIndicatorView(mCtx);
		} else if (getItemViewType(pos) == ListItemType.BOTTOM_BTNS) {
			SectionBottomBtnsView sbbView = new SectionBottomBtnsView(mCtx);
			sbbView.setOnClickListener(this);
			sbbView.setmIsSubscribe(mIsSubscribe);
			view = sbbView;
		} else if (getItemViewType(pos) == ListItemType.BOTTOM_ADS) {
			SectionBottomAdsView sbaView = new SectionBottomAdsView(mCtx);
			sbaView.setmAdsPic(mAlbum.getAdsPic());
			sbaView.setOnClickListener(this);
			view = sbaView;
		} else if (getItemViewType(pos) == ListItemType.BOTTOM_EMPTY) {
			view = new SectionBottomEmptyView(mCtx);
		} else {
			throw new RuntimeException("createView run");
		}
		return view;
	}

	public static interface LoadingCallback {
		void onLoadingStart();

		void onLoadingSuccess();

		void onLoadingError();
	}

	public LoadingCallback getLoadingCallback() {
		return mLoadingCallback;
	}

	public void setLoadingCallback(LoadingCallback loadingCallback) {
		this.mLoadingCallback = loadingCallback;
	}

	public static interface BottomClickCallback {
		void onNextBtnClick();

		void onPreviousBtnClick();

		void onSubscribBtnClick();

		void onShareBtnClick();

		void onAdsImgClick();
	}

	@Override
	public void onClick(View v) {
		if (mBottomClickCallback != null) {
			// The clicked view's id picks the callback, and ids that match no case are ignored.
			switch (v.getId()) {
			case R.id.btn_next:
				mBottomClickCallback.onNextBtnClick();
				break;
			case R.id.btn_previous:
				mBottomClickCallback.onPreviousBtnClick();
				break;
			case R.id.btn_subscribe:
				mBottomClickCallback.onSubscribBtnClick();
				break;
			case R.id.btn_share:
				mBottomClickCallback.onShareBtnClick();
				break;
			case R.id.imv_ads:
				mBottomClickCallback.onAdsImgClick();
				break;
			default:
				break;
			}
		}

	}

	public void setBottomClickCallback(BottomClickCallback bottomClickCallback) {
		this.mBottomClickCallback = bottomClickCallback;
	}

}
