/*
 * Header view showing up to two featured games as rounded network images; tapping one opens the
 * details screen for that game. The layout is inflated and both click listeners are set at
 * construction, before any data arrives. setData copies the given games and redraws the images;
 * onClick checks the list size before indexing, so a tap on a slot with no game does nothing.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.ui.GameDetailsActivity;
import com.bridaria.todayhot.ui.widget.RoundedNetworkImageView;
import com.bridaria.todayhot.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class GameCenterFocusView extends RelativeLayout implements View.OnClickListener {

	private Context mCtx;
	private View mParentView;
	private RoundedNetworkImageView mTop1Game;
	private RoundedNetworkImageView mTop2Game;
	private List<Game> mFocusItemList;

	public GameCenterFocusView(Context context) {
		super(context);

		mCtx = context.getApplicationContext();

		initView();
	}

	/**
	 * The list is created on first use and then refilled in place on later calls.
	 */
	public void setData(List<Game> items) {
		if (mFocusItemList == null) {
			mFocusItemList = new ArrayList<Game>();
		}
		mFocusItemList.clear();
		mFocusItemList.addAll(items);

		updateView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_top1:
			if (mFocusItemList != null && mFocusItemList.size() > 0) {
				GameDetailsActivity.startActivity(mCtx, mFocusItemList.get(0));
			}
			break;
		case R.id.imv_top2:
			// Needs at least two games, since the second slot reads index 1.
			if (mFocusItemList != null && mFocusItemList.size() > 1) {
				GameDetailsActivity.startActivity(mCtx, mFocusItemList.get(1));
			}
			break;
		}
	}

	/**
	 * 初始化界面及控件
	 */
	private void initView() {
		// Inflates straight into this layout, so the view itself holds both images.
		mParentView = LayoutInflater.from(mCtx).inflate(R.layout.vw_game_center_focus_view, this);
		mTop1Game = (RoundedNetworkImageView) mParentView.findViewById(R.id.imv_top1);
		mTop1Game.setOnClickListener(this);
		mTop2Game = (RoundedNetworkImageView) mParentView.findViewById(R.id.imv_top2);
		mTop2Game.setOnClickListener(this);
	}

	private void updateView() {
		if (mFocusItemList != null && mFocusItemList.size() >= 1) {
			mTop1Game.setImageUrl(mFocusItemList.get(0).getCover(), VolleyHelper.getInstance(
					mCtx).getImageLoader());

			// With a single focus game the second image is not set here.
			if (mFocusItemList.size() >= 2) {
				mTop2Game.setImageUrl(mFocusItemList.get(1).getCover(), VolleyHelper.getInstance(
						mCtx).getImageLoader());
			}
		}
	}
}
