/*
 * Downloads album covers, icons and comic pictures to local files so they can be shown offline,
 * one pass at a time. init() must run first to set the context, the albums API and a worker
 * HandlerThread; start() then marks the pass running and requests album data. The result is posted
 * to the worker because each file is fetched with a blocking get(). Files are fetched one after
 * another, with a percentage broadcast after each album. Manual passes also show toasts and send
 * start, progress and end broadcasts, while automatic passes stay silent.
 */
package com.bridaria.todayhot.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.GetComicsAlbumsApi;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.GetAlbumsResult;
import com.bridaria.todayhot.utils.FileUtil;
import com.bridaria.todayhot.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class OfflineMgr implements ApiCallback{
    private static OfflineMgr sInstanse = null;
    private Context mCtx;
    private GetComicsAlbumsApi mAlbumsApi;
    /**
     * Written on the worker and callback threads and read by start() and init(), hence volatile;
     * it is true from onOfflineStart until onOfflineEnd.
     */
    private volatile boolean mRunning;
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;
    /**
     * Controls whether toasts and progress broadcasts are sent; start(true) can switch a silent
     * running pass to manual partway through.
     */
    private volatile boolean mIsMannual = false;

    public static OfflineMgr getsInstanse(){
        if (sInstanse == null){
            sInstanse = new OfflineMgr();
        }

        return sInstanse;
    }

    private OfflineMgr(){}

    public void init(Activity ctx){
        if (mRunning) {
            // a pass started from an earlier screen still runs on its worker
            return;
        }
        mCtx = ctx.getApplicationContext();
        mAlbumsApi = new GetComicsAlbumsApi(mCtx);
        mWorkerThread = new HandlerThread("offline_worker");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    public void start(boolean isMannual){
        if (mRunning){
            if (isMannual) {
                // the running pass goes on as the manual one, with its progress and end
                mIsMannual = true;
                ToastHelper.toastMessage(mCtx.getString(R.string.offline_ongoing));
            }
        } else {
            // Set before onOfflineStart, which reads it to decide on the start toast and
            // broadcast.
            mIsMannual = isMannual;
            onOfflineStart();
            getAlbums();
        }
    }

    @Override
    public void onGetResult(int requestApi, final Object result) {
        switch (requestApi){
            case GetAlbums:
                Runnable getAlbumsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onGetAlbums((GetAlbumsResult) result);
                    }
                };

                // Hands the album result to the worker thread so the blocking downloads never run
                // on the thread that delivered the callback.
                mWorkerHandler.post(getAlbumsRunnable);
                break;

            default:
                LogUtils.d("wrong api result");
                break;
        }
    }

    @Override
    public void onHttpError(int requestApi, int errorCode) {
        // A failed album request ends the pass, clearing mRunning so a later start() can try
        // again.
        onOfflineEnd();
    }

    private void getAlbums(){
        // Resetting first makes every pass fetch the first page of albums.
        mAlbumsApi.reset();
        mAlbumsApi.setCallback(this).get();
    }

    private void onGetAlbums(GetAlbumsResult albumsResult){
        List<Album> gotAblums = albumsResult.getAlbums();
        List<Album> recomAblums = albumsResult.getRecommendations();
        List<Album> allAblums = new ArrayList<Album>();
        if (gotAblums != null){
            allAblums.addAll(gotAblums);
        }
        if (recomAblums != null){
            allAblums.addAll(recomAblums);
        }

        offlineAlbums(allAblums);
    }

    private void offlineAlbums(List<Album> albums){
        if (albums == null){
            onOfflineEnd();
            return;
        }
        // i and j both rise by one each turn, so i is the 0-based index and j the count done. With
        // 3 albums the broadcasts are 33, 66 and 100, and an empty list goes straight to
        // onOfflineEnd.
        for (int i = 0, j = 0; j < albums.size(); i++){
            j++;
            Album album = albums.get(i);
            syncDownloadFile(album.getCover());
            syncDownloadFile(album.getIcon());
            offlineAlbum(album);

            int percentage = (int) ((j / (float) albums.size()) * 100);
            sendProgressBroadcast(percentage);
        }

        onOfflineEnd();
    }

    private void offlineAlbum(Album album){
        if (album == null){
            return;
        }

        List<ComicsPicture> pictures = album.getPictures();
        if (pictures != null){
            for (ComicsPicture pic : pictures){
                syncDownloadFile(pic.getUrl());
            }

        }
    }

    private void onOfflineStart(){
        mRunning = true;
        if (mIsMannual) {
            ToastHelper.toastMessage(mCtx.getString(R.string.offline_start));
            Intent intent = new Intent("com.bridaria.todayhot.offline.progress.refresh");
            intent.putExtra("offline_status", 0);
            mCtx.sendBroadcast(intent);
        }
    }

    private void sendProgressBroadcast(int percentage){
        if (mIsMannual) {
            Intent intent = new Intent("com.bridaria.todayhot.offline.progress.refresh");
            intent.putExtra("offline_status", 1);
            intent.putExtra("offline_progress", percentage);
            mCtx.sendBroadcast(intent);
        }
    }

    private void onOfflineEnd(){
        // The end toast and status 2 broadcast go out only for a pass that was running as manual;
        // mRunning is cleared in every case.
        if (mRunning && mIsMannual) {
            ToastHelper.toastMessage(mCtx.getString(R.string.offline_end));
            Intent intent = new Intent("com.bridaria.todayhot.offline.progress.refresh");
            intent.putExtra("offline_status", 2);
            mCtx.sendBroadcast(intent);
        }
        mRunning = false;
    }

    public void syncDownloadFile(String url){
        if (TextUtils.isEmpty(url)){
            return;
        }

        File file = FileUtil.getOfflineFile(url);
        // A file already on disk is kept, so re-running a pass only fetches what is missing.
        if (file != null && file.exists()){
            return;
        }

        // get() blocks until the file is written; a failed download is printed and skipped so the
        // remaining files still load.
        try {
            Ion.with(App.getAppContext())
                    .load(url).write(FileUtil.getOfflineFile(url)).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

}
