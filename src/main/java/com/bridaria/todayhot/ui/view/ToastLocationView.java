/*
 * A draggable location marker with an indicator image that points right or left. Drag callbacks
 * for reaching the left or right edge flip the isRight flag and the drawable. getXPos and getYPos
 * use that flag to turn the view's position into a point offset by the indicator's measured size.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridaria.todayhot.R;
import com.nineoldandroids.view.ViewHelper;

public class ToastLocationView extends DraggableView implements
		DraggableView.OnDragListener {

	Context mCtx;
	/**
	 * Starts on the right side, matching the right-pointing branch of getXPos until onReachLeft
	 * fires.
	 */
	boolean isRight = true;
	@ViewInject(R.id.img_location_fabu)
	ImageView indicator;

	public ToastLocationView(Context context) {
		super(context);
		init(context);
	}

	public ToastLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToastLocationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context ctx) {
		mCtx = ctx;
		loadLayout(R.layout.vw_comics_section_tuso_location);
		ViewUtils.inject(this);
		// The view listens to its own drag events so edge reaches can flip the indicator.
		setDragListener(this);
	}

	public void adjust() {

	}

	/**
	 * Uses the measured width, so it returns the plain view position until the indicator has been
	 * measured. With x 100 and width 90, the right side gives 100+80=180 and the left side gives
	 * 100-10=90, using integer division.
	 */
	public int getXPos() {
		if (isRight) {
			return (int) ViewHelper.getX(this) + indicator.getMeasuredWidth() * 8 / 9;
		} else {
			return (int) ViewHelper.getX(this) - indicator.getMeasuredWidth() / 9;
		}
	}

	public int getYPos() {
		// Adds the indicator's full measured height, so the point lies at the bottom of the
		// indicator.
		return (int) ViewHelper.getY(this) + indicator.getMeasuredHeight();
	}

	@Override
	public void onReachLeft() {
		// The flag check skips reloading the drawable when the callback repeats while the marker
		// is already on that side.
		if (isRight) {
			isRight = false;
			indicator.setImageDrawable(mCtx.getResources().getDrawable(
					R.drawable.location_fabu_indicator_full_left));
		}
	}

	@Override
	public void onReachRight() {
		if (!isRight) {
			isRight = true;
			indicator.setImageDrawable(mCtx.getResources().getDrawable(
					R.drawable.location_fabu_indicator_full_right));
		}
	}
}
