/*
 * Runs the app-wide startup: it configures the Ion user agent, database, log tag and bad-word
 * filter, records the screen size, sets up push handlers and turns push on or off from a stored
 * preference. It then creates a main-thread Handler, asks for the safe-campus feature option and
 * starts cache initialization. The static fields expose the context, screen size, handler and a
 * shared album list to the rest of the app, and they hold usable values only after onCreate. The
 * class is also the callback for the feature-option request, and that result switches the
 * safe-campus display.
 */
package com.bridaria.todayhot.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.GetFeatureOption;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.FeatureOption;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.AlbumDao;
import com.bridaria.todayhot.push.PushWrapper;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.SafeCampusUtil;
import com.bridaria.todayhot.words.BadWordFilter;

import java.util.List;
import java.util.Locale;

public class App extends Application implements ApiCallback {

    private static Context ctx;

    public static final String SAFE_CAMPUS = "safe_campus";

    /**
     * These stay 0 until onCreate reads the display metrics, and the setters can overwrite them
     * later.
     */
    private static int DeviceHeightInPixel = 0;
    private static int DeviceWidthInPixel = 0;

    private static Handler mHandler;

    private static List<Album> mAlbums;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the later steps and other classes such as SubscribeSeriesApi and
        // AppState read it through getAppContext().
        ctx = getApplicationContext();

        Ion.getDefault(this)
            .configure()
            .userAgent(HttpUtil.getUserAgent());

        // initialize database
        DBInstance.instance().init(this);

        // initialize logger
        LogUtils.customTagPrefix = "hotapp";

        // initialize bad words library
        BadWordFilter.instance().init(getApplicationContext());

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

        LogUtils.d("width = " + dm.widthPixels);
        LogUtils.d("height = " + dm.heightPixels);
        LogUtils.d("density = " + dm.density);
        LogUtils.d("dpi = " + dm.densityDpi);
        LogUtils.d("xdpi = " + dm.xdpi);
        LogUtils.d("ydpi = " + dm.ydpi);

        DeviceHeightInPixel = dm.heightPixels;
        DeviceWidthInPixel = dm.widthPixels;

        PushWrapper.getInstance()
            .setNotificationClickHandler(
                PushWrapper.getInstance().getDefaultNotificationClickHandler()
            );

        PushWrapper.getInstance()
            .setMessageHandler(
                    PushWrapper.getInstance().getDefaultMessageHandler()
            );

        // The preference defaults to true, so push is enabled unless the user has stored false.
        if (isPushEnable()) {
            PushWrapper.getInstance().enable();
        } else {
            PushWrapper.getInstance().disable();
        }

        // Created in onCreate, which runs on the main thread, so this handler posts work to the
        // main looper.
        mHandler = new Handler();

        // The answer arrives later in onGetResult or onHttpError on this object.
        new GetFeatureOption(App.SAFE_CAMPUS)
            .setCallback(this)
            .get();
        
        CacheManager.getInstanse().initAsync();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onGetResult(int api, Object result) {
        // GetFetaureOpt is the api id used for the feature-option result; the status is nonzero to
        // show safe campus.
        if (api == ApiCallback.GetFetaureOpt) {
            // The cast relies on GetFetaureOpt results always being a FeatureOption.
            FeatureOption op = (FeatureOption) result;
            int status = op.getStatus();
            SafeCampusUtil.setShowSafeCampus(status != 0);
        }

    }

    @Override
    public void onHttpError(int api, int error) {
        // do nothing.
    }

    public static final Context getAppContext() {
        return ctx;
    }

    public static int getDeviceHeightInPixel() {
        return DeviceHeightInPixel;
    }

    public static void setDeviceHeightInPixel(int deviceHeightInPixel) {
        DeviceHeightInPixel = deviceHeightInPixel;
    }

    public static int getDeviceWidthInPixel() {
        return DeviceWidthInPixel;
    }

    public static void setDeviceWidthInPixel(int deviceWidthInPixel) {
        DeviceWidthInPixel = deviceWidthInPixel;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    private boolean isPushEnable() {
        return MuuPreferenceUtils.getBoolean(
                this, "app_settings", "push_switch", true
        );
    }

    public static List<Album> getAlbums() {
        return mAlbums;
    }

    public static void setAlbums(List<Album> albums) {
        mAlbums = albums;
    }

    /**
     * Copies the album's tuso count into the matching cached album and into its database row.
     * Nothing happens if either argument is missing or the album is not in the list, and indexOf
     * relies on Album's equals.
     */
    public static void adjustAlbumTusoCount(Album album) {
        if (album != null && mAlbums != null) {
            int idx = mAlbums.indexOf(album);
            if (idx >= 0) {
                mAlbums.get(idx).setTusoCount(album.getTusoCount());

                // also, need to modify database
                AlbumDao dao = DBInstance.instance().findFirst(
                    Selector.from(AlbumDao.class).where("serverId", "=", album.getId())
                );
                if (dao != null) {
                    dao.setTusoCount(album.getTusoCount());
                    DBInstance.instance().update(dao);
                }
            }
        }
    }

    public static String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, versionName "1.2" with versionCode 5 gives "1.2.5".
        return String.format(Locale.getDefault(), "%s.%s", pInfo.versionName, pInfo.versionCode);
    }

}
