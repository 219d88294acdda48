/*
 * Backs a game list with three row kinds: one header row holding up to two focus games, one row
 * per remaining game, and a final get-more row. setData splits the first two games off as focus
 * items, while appendData adds only plain game rows. getItemViewType picks the kind from the
 * position and the focus list, and getItem, getView and createView all branch on it.
 * getGameListPosition shifts a row position past the header into mGameItems.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.ui.view.GameCenterFocusView;
import com.bridaria.todayhot.ui.view.GameItemView;
import com.bridaria.todayhot.ui.view.GetMoreView;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapterWithGetMore {

	private Context mCtx = null;
	private LayoutInflater mLayoutInflater = null;

	private List<Game> mGameItems;
	private List<Game> mFocusItems;

	public GameListAdapter(Context ctx) {
		mCtx = ctx.getApplicationContext();
		mLayoutInflater = LayoutInflater.from(mCtx);
		mGameItems = new ArrayList<Game>();
		mFocusItems = new ArrayList<Game>();
	}

	public void setData(List<Game> items) {
		processData(items);

		notifyDataSetChanged();
	}

	/**
	 * Focus items are untouched, so appended games always become plain rows after the existing
	 * ones.
	 */
	public void appendData(List<Game> items) {
		mGameItems.addAll(items);

		notifyDataSetChanged();
	}

	/**
	 * Removes up to two games from the front of the passed list itself; with 5 games, 2 become
	 * focus items and 3 replace mGameItems.
	 */
	private void processData(List<Game> items) {
		mFocusItems.clear();
		if (mFocusItems != null && items.size() > 0)
			mFocusItems.add(items.remove(0));
		if (mFocusItems != null && items.size() > 0)
			mFocusItems.add(items.remove(0));

		mGameItems.clear();
		mGameItems.addAll(items);
	}

	@Override
	public int getCount() {
		// Game rows plus the get-more row, plus the header when focus items exist: 3 games with
		// focus give 5 rows (header 0, games 1-3, get-more 4); empty input gives 1.
		return mGameItems == null ? 0 : (mFocusItems != null && mFocusItems.size() > 0 ? mGameItems
				.size() + 2 : mGameItems.size() + 1);
	}

	@Override
	public Object getItem(int position) {

		// The focus header row gives its focus games, a game row its game, and the get-more row
		// none.
		int itemType = getItemViewType(position);
		return itemType == 1 ? mGameItems.get(getGameListPosition(position)) : (itemType == 0 ? mFocusItems : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are recycled per type, so a reused view already matches this position's kind and
		// only needs rebinding below.
		if (convertView == null) {
			convertView = createView(position);
		}
		if (convertView instanceof GameCenterFocusView) {
			((GameCenterFocusView) convertView).setData(mFocusItems);
		}

		if (convertView instanceof GameItemView) {
			Game game = mGameItems.get(getGameListPosition(position));
			((GameItemView) convertView).setData(game);
		}
		if (convertView instanceof GetMoreView) {
			// Keeps the current get-more row for the base class to update.
			mGetMoreView = (GetMoreView) convertView;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is checked first, so with no games the single row is get-more.
		return position == getCount() - 1 ? 2 : (position == 0
				&& mFocusItems != null && mFocusItems.size() > 0 ? 0 : 1);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	private View createView(int position) {
		View view = null;
		int itemType = getItemViewType(position);
		switch (itemType) {
		case 0:
			view = new GameCenterFocusView(mCtx);
			break;
		case 1:
			view = new GameItemView(mCtx);
			break;
		case 2:
			view = new GetMoreView(mCtx);
			break;
		}

		return view;
	}

	/**
	 * With a header, row 1 maps to game index 0; without one, positions map directly.
	 */
	private int getGameListPosition(int position) {
		if (mFocusItems != null)
			position = mFocusItems.size() > 0 ? position - 1 : position;
		return position;
	}
}
