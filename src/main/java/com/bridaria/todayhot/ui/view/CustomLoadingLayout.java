/*
 * Pull-to-refresh indicator used for both the header and the footer. It inflates its own layout,
 * injects the arrow image and hint text, and on each pull-state callback rotates the arrow and
 * shows the matching label. Labels arrive through the setters before they are shown; reset,
 * refreshing and setTextColor change nothing on screen.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridaria.todayhot.R;

public class CustomLoadingLayout extends LoadingLayout {

	private final Context mCtx;

	@ViewInject(R.id.img_pull_indicator)
	ImageView mPullIndicator;

	@ViewInject(R.id.txt_pull_hint)
	TextView mPullHint;

	private String mPullLabel;
	private int mMode;
	private String mRefreshLabel;
	private String mReleaseLabel;

	private final Animation animationDown;
	private final Animation animationUp;

	public CustomLoadingLayout(Context context, int mode) {
		super(context);
		mCtx = context;
		animationDown = AnimationUtils.loadAnimation(mCtx, R.anim.rotate_down);
		// Fill-after keeps the arrow in its final rotated pose after each animation ends, so it
		// stays turned until the next state change.
		animationDown.setFillAfter(true);
		animationUp = AnimationUtils.loadAnimation(mCtx, R.anim.rotate_up);
		animationUp.setFillAfter(true);

		LayoutInflater.from(mCtx).inflate(R.layout.vw_custom_pull_view, this);
		// Injection must come after inflation so the annotated fields resolve to views in
		// vw_custom_pull_view.
		ViewUtils.inject(this);
		init(null, 0);
	}

	private void init(AttributeSet attrs, int defStyle) {
	}

	@Override
	public void setTextColor(int color) {
	}

	@Override
	public void reset() {
		Log.d("xxx", "reset: " + this.hashCode());

	}

	@Override
	public void releaseToRefresh() {
		mPullIndicator.startAnimation(animationUp);
		// Shows whichever label was last set; until setReleaseLabel runs, the field is null.
		mPullHint.setText(mReleaseLabel);
		Log.d("xxx", "ReleaseToRefresh : " + this.hashCode());
		Log.d("xxx", "ReleaseToRefresh : " + mReleaseLabel);
		Log.d("xxx", "ReleaseToRefresh : " + mRefreshLabel);

	}

	@Override
	public void pullToRefresh() {
		// Clearing first stops any running or filled-after up rotation before the down rotation
		// starts.
		mPullIndicator.clearAnimation();
		mPullIndicator.startAnimation(animationDown);
		mPullHint.setText(mPullLabel);
		Log.d("xxx", "pullToRefresh : " + this.hashCode());
	}

	@Override
	public void refreshing() {
	}

	@Override
	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

}
