/*
 * Keeps one app-wide registry of running game downloads and fans their events out to any number of
 * registered observers. downLoadGame starts a GameDownloadTask only when none is running for that
 * game id and the game has a download URL, and registers itself as that task's observer. When a
 * task completes, its id is removed so the same game can be downloaded again, every listener is
 * told, and an existing file is handed to ApkUtil for installation.
 */
package com.bridaria.todayhot.download;

import android.text.TextUtils;

import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.utils.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDownloader implements GameDownloadTask.IGameDownloadObserver{
    private static GameDownloader mInstanse;
    private Map<Integer, GameDownloadTask> mDownloadingGame = new HashMap<Integer, GameDownloadTask>();
    private List<GameDownloadTask.IGameDownloadObserver> mListeners = new ArrayList<GameDownloadTask.IGameDownloadObserver>();

    public static GameDownloader getInstanse(){
        if (mInstanse == null){
            mInstanse = new GameDownloader();
        }

        return mInstanse;
    }

    private GameDownloader(){
    }

    public void downLoadGame(Game game){
        // A second request for a game already in the map is dropped, so tapping twice starts only
        // one download.
        if (!mDownloadingGame.containsKey(game.getId())
                && !TextUtils.isEmpty(game.getDownloadUrl())){
            GameDownloadTask task = new GameDownloadTask();
            task.setmListener(this);
            mDownloadingGame.put(game.getId(), task);
            task.startDownload(game);
        }
    }

    public void addGameDownloadListener(GameDownloadTask.IGameDownloadObserver listener){
        // Duplicates are not filtered: a listener added twice gets each event twice, and remove()
        // drops one copy.
        mListeners.add(listener);
    }

    public void removeGameDownloadListener(GameDownloadTask.IGameDownloadObserver listener){
        mListeners.remove(listener);
    }

    @Override
    public void onGameDownloadComplete(int gameId, File destPath) {
        if (mDownloadingGame != null){
            mDownloadingGame.remove(gameId);
        }

        for (GameDownloadTask.IGameDownloadObserver listener : mListeners){
            listener.onGameDownloadComplete(gameId, destPath);
        }
        if (destPath != null && destPath.exists()){
            ApkUtil.install(App.getAppContext(), destPath.getPath());
        }
    }

    @Override
    public void onGameDownloadProgress(int gameId, long downloadedSize, long totalSize) {
        for (GameDownloadTask.IGameDownloadObserver listener : mListeners){
            listener.onGameDownloadProgress(gameId, downloadedSize, totalSize);
        }
    }
}
