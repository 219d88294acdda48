/*
 * Declares a single callback through which a view releases the resources it holds.
 */
package com.bridaria.todayhot.ui.view;

public interface ViewBinder {
	/**
	 * 释放不必要的资源，如广播监听，图片资源等。
	 */
	public void onReleaseResource();
}
