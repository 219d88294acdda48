package com.bridaria.todayhot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Reachability
{
    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return getConnectivityManager(context).getActiveNetworkInfo();
    }

	/**
	 * Check if there is any connectivity
	 * @param context
	 * @return boolean
	 */
    public static boolean isNetworkAvailable(Context context) {
        // No active network gives null, which counts as offline.
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null && info.isAvailable() && info.isConnected());
    }

	/**
	 * Check if there is any connectivity to a Wifi network
	 * @param context
	 * @return boolean
	 */
	public static boolean isWiFiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only the active network is checked. A Wi-Fi link that is not the active network reports
		// false.
		return (info != null && info.isAvailable() && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI);
	}
	
	/**
	 * Check if there is any connectivity to a mobile network
	 * @param context
	 * @return boolean
	 */
	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return (info != null && info.isAvailable() && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE);
	}
}
