/*
 * A mask for the detail screen. It creates MaxToastShowItemCount hidden ToastItemView children and
 * passes them to a TusoDetailGridManager, which places them. Navigation and focus calls are
 * forwarded to that manager, and every touch reaching the mask is consumed.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridaria.todayhot.ui.util.TusoDetailGridManager;

import java.util.ArrayList;

public class TusoDetailMask extends AbsTusoMask {
	/**
	 * Only stored and returned here, for callers to tell where the detail view was opened from.
	 */
	private boolean isFromMsgCenter = false;

	public TusoDetailMask(Context context) {
		super(context);
	}

	public TusoDetailMask(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TusoDetailMask(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void init(Context ctx) {
		this.ctx = ctx;

		mGridManager = new TusoDetailGridManager(this, ctx);
		mToastItems = new ArrayList<ToastItemView>();
		// The item views are created up front and left invisible, so the grid manager reuses them
		// instead of adding views. INVISIBLE keeps them in layout, unlike GONE.
		for (int i = 0; i < MaxToastShowItemCount; i++) {
			ToastItemView mToastItem = new ToastItemView(ctx);
			mToastItems.add(mToastItem);
			addView(mToastItem);
			mToastItem.setVisibility(View.INVISIBLE);
		}
		// Must follow the loop, so the manager receives the fully filled list.
		mGridManager.setTusoViews(mToastItems);
		setClickable(false);
	}

	public void nextDetailTuso() {
		mGridManager.nextDetailTuso();
	}

	public void findAndFocusToast(int toastId) {
		mGridManager.findAndFocusToast(toastId);
	}

	public boolean isFromMsgCenter() {
		return isFromMsgCenter;
	}

	public void setIsFromMsgCenter(boolean isFromMsgCenter) {
		this.isFromMsgCenter = isFromMsgCenter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
