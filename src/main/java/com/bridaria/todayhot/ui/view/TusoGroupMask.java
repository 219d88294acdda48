/*
 * A mask for the group screen. It pre-creates MaxToastShowItemCount hidden ToastItemView children
 * and hands them to a TusoGroupGridManager, which lays them out. Grid paging and position
 * conversion are forwarded to that manager. A touchable flag decides whether touches get the
 * normal handling or are simply consumed.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.ui.util.TusoGroupGridManager;

import java.util.ArrayList;

public class TusoGroupMask extends AbsTusoMask {

	private boolean touchable = true;

	public TusoGroupMask(Context context) {
		super(context);
	}

	public TusoGroupMask(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TusoGroupMask(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context ctx) {
		this.ctx = ctx;

		// The manager keeps a reference to this mask and lays out the item views created below.
		mGridManager = new TusoGroupGridManager(this, ctx);
		mToastItems = new ArrayList<ToastItemView>();
		for (int i = 0; i < MaxToastShowItemCount; i++) {
			ToastItemView mToastItem = new ToastItemView(ctx);
			mToastItems.add(mToastItem);
			addView(mToastItem);
			// The items start hidden and remain children, so the grid manager only needs to make
			// them visible and place them.
			mToastItem.setVisibility(View.INVISIBLE);
		}
		mGridManager.setTusoViews(mToastItems);
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.d("onTouchEvent");
		if (touchable)
			return super.onTouchEvent(event);
		else
			return true;
	}

	public void nextGrid() {
		mGridManager.nextGrid();
	}

	/**
	 * Delegates converting an overall index to a picture location to the grid manager.
	 */
	public int transformToPictureLocation(int overAll) {
		return mGridManager.transformToPictureLocation(overAll);
	}

}
