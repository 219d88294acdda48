/*
 * Runs one game's APK download with Ion into the file that FileUtil gives for that game. The task
 * serves as its own progress and completion callback and forwards both to a single observer, keyed
 * by the game's id. The listener must be set before startDownload to see all progress, and
 * cancelDownload relies on startDownload having assigned mFileRequest.
 */
package com.bridaria.todayhot.download;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.utils.FileUtil;

import java.io.File;
import java.util.concurrent.Future;

public class GameDownloadTask implements ProgressCallback, FutureCallback {
    private Future<File>  mFileRequest;
    private IGameDownloadObserver mListener;
    private Game mGame;

    public void setmListener(IGameDownloadObserver mListener) {
        this.mListener = mListener;
    }

    public void startDownload(Game game){
        mGame = game;
        mFileRequest = Ion.with(App.getAppContext())
                .load(game.getDownloadUrl())
                .progress(this)
                .write(FileUtil.getGameFile(game))
                .setCallback(this);
    }

    public void cancelDownload(){
        // Only an unfinished, uncancelled request is cancelled; passing true lets a running
        // transfer be interrupted.
        if (!mFileRequest.isDone() && !mFileRequest.isCancelled()){
            mFileRequest.cancel(true);
        }
    }

    @Override
    public void onCompleted(Exception e, Object o) {
        if (e != null) {
            // a failed download leaves no partial apk behind, or it would look downloaded
            FileUtil.getGameFile(mGame).delete();
        }
        // The observer is told even on failure, with whatever result object Ion passed, so it must
        // cope with a missing file.
        if (mListener != null){
            mListener.onGameDownloadComplete(mGame.getId(), (File) o);
        }
    }

    @Override
    public void onProgress(long downloaded, long total) {
        if (mListener != null){
            mListener.onGameDownloadProgress(mGame.getId(), downloaded, total);
        }
    }

    public interface IGameDownloadObserver {
        void onGameDownloadComplete(int gameId, File destPath);
        void onGameDownloadProgress(int gameId, long downloadedSize, long totalSize);
    }
}
