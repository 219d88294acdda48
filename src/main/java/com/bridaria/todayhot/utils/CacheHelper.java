/*
 * Measures and clears the app's cache in two stages on one background HandlerThread. The first
 * stage is the system package cache, reached through hidden PackageManager methods by reflection;
 * the second is the files directly inside FileUtil's cache directory. A size request runs
 * getPackageSize, whose stats observer stores the package size and calls getOfflineCacheSize to
 * add the directory total and report it. A clear request runs clearPackageCache, whose data
 * observer posts clearOfflineCache back to the worker; if reflection fails, each chain goes
 * straight to its directory stage.
 */
package com.bridaria.todayhot.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;

public class CacheHelper {

    /**
     * Results come back on the worker thread or, for sizes, on the binder thread that delivered
     * the stats callback, not on the main thread.
     */
    public interface ICacheListener {
        void onGetCacheSizeDone(long totalSize);
        void onCleanCacheDone(boolean success);
    }

    private Context mCtx;
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    private ICacheListener mListener;

    /**
     * Busy flags set by the public async methods and cleared just before the listener hears the
     * result; while one is true, a repeated request returns with no callback.
     */
    private Boolean mGettingCacheSize = false;
    private Boolean mClearingCache = false;
    /**
     * Reset to 0 before each stats query, so a skipped query adds nothing to the reported total.
     */
    private long mPackCacheSize = 0;

    private IPackageStatsObserver.Stub mPackageStatsObserver = new IPackageStatsObserver.Stub()
    {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
        {
            // a failed query (every app on Android 8+) gives no stats
            mPackCacheSize = succeeded ? pStats.cacheSize : 0;
            getOfflineCacheSize();
        }
    };

    /**
     * Posting to the worker moves the file deletion off the binder thread that delivers this
     * callback.
     */
    private IPackageDataObserver.Stub mPackageDataObserver = new IPackageDataObserver.Stub() {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    clearOfflineCache();
                }
            };
            mWorkerHandler.post(runnable);
        }
    };

    public CacheHelper(Context ctx) {
        mCtx = ctx.getApplicationContext();
        mWorkerThread = new HandlerThread("offline_worker");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    public void setListener(ICacheListener listener) {
        mListener = listener;
    }

    public void clearCacheAsync() {
        synchronized (mClearingCache) {
            if (mClearingCache) {
                return;
            }
            mClearingCache = true;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                clearPackageCache();
            }
        };
        mWorkerHandler.post(task);
    }

    public void getCacheSizeAsync() {
        synchronized (mGettingCacheSize) {
            if (mGettingCacheSize) {
                return;
            }
            mGettingCacheSize = true;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                getPackageSize();
            }
        };
        mWorkerHandler.post(task);
    }

    private void clearPackageCache() {
        try {
            PackageManager pm = mCtx.getPackageManager();
            Method m = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            // Asks for the data partition's total capacity as the wanted free space; the observer
            // then starts the directory stage.
            m.invoke(pm, getEnvironmentSize(), mPackageDataObserver);
        } catch (Exception e) {
            e.printStackTrace();
            clearOfflineCache();
        }
    }

    /**
     * Deletes only the directory's direct entries; File.delete returns false for a non-empty
     * subdirectory and that result is ignored. A null directory still reports success.
     */
    private void clearOfflineCache() {
        File cacheDir = FileUtil.getCacheDirectory(mCtx);
        if (cacheDir != null) {
            try {
                File[] tempFiles = cacheDir.listFiles();
                if (tempFiles != null) {
                    int len = tempFiles.length;
                    for (int i = 0; i < len; i++) {
                        tempFiles[i].delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mClearingCache = false;
                if (mListener != null) {
                    mListener.onCleanCacheDone(false);
                }
                return;
            }
        }

        mClearingCache = false;
        if (mListener != null) {
            mListener.onCleanCacheDone(true);
        }
    }

    /**
     * Block size times block count, e.g. 4096-byte blocks × 2,000,000 blocks = 8,192,000,000
     * bytes; the long getters exist from API 18, and older releases use the int ones. Returns 0 if
     * the data directory is null.
     */
    @SuppressLint("NewApi")
    private long getEnvironmentSize() {
        File dataDir = Environment.getDataDirectory();
        long totalBytes = 0L;
        if (dataDir != null) {
            String path = dataDir.getPath();
            StatFs statFs = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long size = statFs.getBlockSizeLong();
                long count = statFs.getBlockCountLong();

                totalBytes = size * count;
            } else {
                long size = statFs.getBlockSize();
                long count = statFs.getBlockCount();
                totalBytes = size * count;
            }

        }
        return totalBytes;
    }

    /**
     * Sums the lengths of direct entries only, and a listing error keeps the partial sum. Example:
     * a package cache of 20,480 bytes plus files of 1,000 and 3,000 bytes reports 24,480.
     */
    private void getOfflineCacheSize() {
        long offlineSize = 0;
        File cacheDir = FileUtil.getCacheDirectory(mCtx);

        if (cacheDir != null) {
            try {
                File[] tempFiles = cacheDir.listFiles();
                if (tempFiles != null) {
                    int len = tempFiles.length;
                    for (int i = 0; i < len; i++) {
                        offlineSize += tempFiles[i].length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mGettingCacheSize = false;
        if (mListener != null) {
            long total = mPackCacheSize + offlineSize;
            mListener.onGetCacheSizeDone(total);
        }
    }

    /**
     * On success the stats observer continues the chain; on any reflection failure the directory
     * stage runs with a package size of 0.
     */
    private void getPackageSize() {
        mPackCacheSize = 0;
        String pkgName = mCtx.getApplicationInfo().packageName;
        PackageManager pm = mCtx.getPackageManager();
        try {
            Method m = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            m.invoke(pm, pkgName, mPackageStatsObserver);
        } catch (Exception e) {
            e.printStackTrace();
            getOfflineCacheSize();
        }
    }

}
