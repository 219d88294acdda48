/*
 * Reads and writes the flag for showing the safe campus entry, a boolean in the app_state
 * preferences; with nothing stored it reads false, so the entry stays hidden until it is set.
 */
package com.bridaria.todayhot.utils;

import com.bridaria.todayhot.app.App;

public class SafeCampusUtil
{
	/**
	 * @Description 通过shareferences查看是否显示安全校园入口
	 */
	public static boolean showSafeCampus() {
		return MuuPreferenceUtils.getBoolean(App.getAppContext(),MuuPrefConstants.sAppStatePrefName,
				MuuPrefConstants.AppStateKeys.sShowSafeCampus, false);
	}

	/**
	 * @Description 通过shareferences设置是否显示安全校园入口
	 */
	public static void setShowSafeCampus(boolean showSafeCampus) {
		MuuPreferenceUtils.putBoolean( App.getAppContext(), MuuPrefConstants.sAppStatePrefName,
				MuuPrefConstants.AppStateKeys.sShowSafeCampus, showSafeCampus);

	}
}
