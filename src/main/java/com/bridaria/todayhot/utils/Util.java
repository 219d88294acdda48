package com.bridaria.todayhot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bridaria.todayhot.BuildConfig;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.ui.SplashActivity;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;
import java.util.UUID;

public class Util {

    /**
     * Cached after the first call and guarded by the class lock, because getDeviceId is
     * synchronized.
     */
    private static String sDeviceId;

    /**
     * A random id made on first use and kept in app_general/device_id, sent as the deviceId header
     * and in statistics; requests on worker threads call it too.
     */
    public static synchronized String getDeviceId() {
        // The lock makes two threads on first use share one id instead of each storing a different
        // one.
        if (sDeviceId == null) {
            Context ctx = App.getAppContext();
            // A null default marks "never stored". A stored id wins, so the id stays the same
            // across runs until the app data is cleared.
            sDeviceId = MuuPreferenceUtils.getString(ctx, MuuPrefConstants.sAppGeneralPrefName, "device_id", null);
            if (sDeviceId == null) {
                sDeviceId = UUID.randomUUID().toString();
                MuuPreferenceUtils.putString(ctx, MuuPrefConstants.sAppGeneralPrefName, "device_id", sDeviceId);
            }
        }
        return sDeviceId;
    }

    /**
     * The UMENG_CHANNEL meta-data of the application, or the build flavor when there is none.
     */
    public static String getUmengChannel() {
        Context ctx = App.getAppContext();
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a value that is not a string, so a channel entered
            // as a number falls back to the flavor.
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("package not found: " + ctx.getPackageName());
        }
        // Also reached when the package lookup fails.
        return BuildConfig.FLAVOR;
    }

    public static int getListSize(List<?> list) {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Asks the launcher for a shortcut to the splash screen and records that it was created.
     */
    public static void setUpShortCut(Activity activity) {
        Intent launch = new Intent(activity, SplashActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent(Constants.CREATE_SHORTCUT_ACTION);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // No answer is awaited, so the flag below records that the request was sent, not that a
        // shortcut exists.
        activity.sendBroadcast(shortcut);

        MuuPreferenceUtils.putBoolean(activity, MuuPrefConstants.sAppStatePrefName,
                MuuPrefConstants.AppStateKeys.sCreatedShortCut, true);
    }
}
