/*
 * Keeps one shared HandlerThread that the constructor starts, created on the first getmInstanse()
 * call. postRunnable queues tasks onto that thread's looper, so they run off the main thread, one
 * at a time, in the order they were posted.
 */
package com.bridaria.todayhot.app;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Provides global background worker thread.
 */
public class BackgroundWorker {

    private HandlerThread mBackgroundThread = new HandlerThread("global background thread");
    private Handler mBackgroundHandler;

    private static BackgroundWorker mInstanse;

    private BackgroundWorker() {
        mBackgroundThread.start();
        // The handler is built only after start(), because getLooper() needs the thread to be
        // running.
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    public static BackgroundWorker getmInstanse() {
        if (mInstanse == null) {
            mInstanse = new BackgroundWorker();
        }
        return mInstanse;
    }

    public void postRunnable(Runnable runnable) {
        if (mBackgroundHandler == null) {
            throw new RuntimeException("Not initailized ...");
        }
        mBackgroundHandler.post(runnable);
    }
}
