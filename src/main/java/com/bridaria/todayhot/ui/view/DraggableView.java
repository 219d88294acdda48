/*
 * Layout that the user can drag around inside its parent. While draggable, move events rewrite its
 * FrameLayout left and top margins so it follows the finger within the parent's bounds. An
 * OnDragListener is told when a drag hits the right edge or comes near the left edge. It
 * intercepts every touch, so its children never receive touch events.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.utils.ToastHelper;

public class DraggableView extends RelativeLayout {
	private int lastX;
	private int lastY;
	Context mCtx;
	private OnDragListener dragListener;

	private boolean isDraggable = true;
	private int _xDelta;
	private int _yDelta;

	public OnDragListener getDragListener() {
		return dragListener;
	}

	public void setDragListener(OnDragListener dragListener) {
		this.dragListener = dragListener;
	}

	public DraggableView(Context context) {
		super(context);
		mCtx = context;
		init(null, 0);
	}

	public DraggableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		init(attrs, 0);
	}

	public DraggableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		init(attrs, defStyle);
	}

	public void loadLayout(int layoutId) {
		LayoutInflater.from(mCtx).inflate(layoutId, this);
	}

	private void init(AttributeSet attrs, int defStyle) {
		
		// Setting a click listener also makes the view clickable. The inherited onTouchEvent
		// therefore accepts ACTION_DOWN, and the gesture's later move events reach this view.
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.d("click me");
				
			}
		});


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.d("onTouchEvent : " + isDraggable);
		// With dragging off, the inherited handling runs and the view acts as an ordinary
		// clickable layout.
		if(!isDraggable){
			return super.onTouchEvent(event);
		}
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The layout params must be FrameLayout.LayoutParams, so the view has to sit in a
			// FrameLayout. The deltas keep the finger's offset from the view's corner: with
			// leftMargin 100 and a touch at raw X 150, _xDelta is 50, and a move to 180 gives
			// leftMargin 130.
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) getLayoutParams();
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
			int bottom = layoutParams.topMargin + this.getMeasuredHeight();
			int right = layoutParams.leftMargin + this.getMeasuredWidth();
			View parent = (View) getParent();
			// The new left and top must stay positive. The view may move up at any time but down
			// only while its bottom is above the parent's bottom; a move with no vertical change
			// passes neither test and is ignored.
			if(X - _xDelta > 0 && Y - _yDelta > 0 
					&& ((Y > lastY && bottom < parent.getMeasuredHeight()) 
							|| Y < lastY)) {
				LogUtils.d("bottom = " + bottom + ", height = " + parent.getMeasuredHeight());
				// If the new right edge would pass the parent's width, the margins stay unchanged
				// and onReachRight fires instead.
				if(X - _xDelta + this.getMeasuredWidth() <= parent.getMeasuredWidth()) {
					layoutParams.leftMargin = X - _xDelta;
					layoutParams.topMargin = Y - _yDelta;
					setLayoutParams(layoutParams);
					
				} else {
					if(dragListener != null) {
						dragListener.onReachRight();
					}
				}
			}
			// This is checked on every move, so onReachLeft fires repeatedly while the left margin
			// stays within 40 dp.
			if(layoutParams.leftMargin <= ToastHelper.DpToPixel(40)) {
				if(dragListener != null) {
					dragListener.onReachLeft();
				}
			}
			LogUtils.d("parentWidth = " + parent.getMeasuredWidth() + ", leftMargin = " + 
						layoutParams.leftMargin + ", rightMargin = " + (layoutParams.leftMargin + this.getMeasuredWidth()));
			// The vertical direction check compares against the previous move.
			lastX = X;
			lastY = Y;
			return true;
		default:
			break;
		}
		// Other actions also record the last position and go to the inherited handling, which
		// performs the click on ACTION_UP.
		lastX = X;
		lastY = Y;
		return super.onTouchEvent(event);
	}
	 public boolean dispatchTouchEvent(MotionEvent ev) {  
         return super.dispatchTouchEvent(ev);
     }
	 
	 @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 // Returning true sends every touch to this view's onTouchEvent instead of its children.
		 return true;
	}

	public boolean isDraggable() {
		return isDraggable;
	}

	public void setDraggable(boolean isDraggable) {
		this.isDraggable = isDraggable;
	}

	public interface OnDragListener {
		void onReachRight();
		void onReachLeft();
	}
}
