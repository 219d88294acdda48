/*
 * Stores a first-launch flag in the "app_state" preferences. It reads true until false is saved,
 * and it needs App's context, so it can only be used after App.onCreate.
 */
package com.bridaria.todayhot.app;

import com.bridaria.todayhot.utils.MuuPreferenceUtils;

public class AppState {

    public static boolean isFirstLaunch() {
        return MuuPreferenceUtils.getBoolean(App.getAppContext(), "app_state", "is_first_launch", true);
    }

    public static void setFirstLaunch(boolean isFirstLaunch) {
        MuuPreferenceUtils.putBoolean(App.getAppContext(), "app_state", "is_first_launch", isFirstLaunch);
    }
}
