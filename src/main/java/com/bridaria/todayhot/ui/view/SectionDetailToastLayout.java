/*
 * A RelativeLayout that builds a CanvasMetrics from its context in each constructor and exposes it
 * through a getter and setter. Touch dispatch, touch handling, interception and child drawing all
 * defer to the superclass, with touch and intercept events logged for debugging.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.ui.canvas.CanvasMetrics;

public class SectionDetailToastLayout extends RelativeLayout {
	/**
	 * Replaceable through setCanvasMetrics, possibly with null, which is why dispatchDraw checks
	 * it before use.
	 */
	CanvasMetrics canvasMetrics;

	public SectionDetailToastLayout(Context context) {
		super(context, null);
		canvasMetrics = new CanvasMetrics(context);
	}

	public SectionDetailToastLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		canvasMetrics = new CanvasMetrics(context);
	}

	public SectionDetailToastLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		canvasMetrics = new CanvasMetrics(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.d("ToastLayout: onTouchEvent");
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The hash code tells apart several instances of this layout in the log output.
		LogUtils.d("onInterceptTouchEvent " + this.hashCode());
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
		if (canvasMetrics != null) {
		}
	}

	public CanvasMetrics getCanvasMetrics() {
		return canvasMetrics;
	}

	public void setCanvasMetrics(CanvasMetrics canvasMetrics) {
		this.canvasMetrics = canvasMetrics;
	}

}
