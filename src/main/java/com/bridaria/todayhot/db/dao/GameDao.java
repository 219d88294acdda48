package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.bridaria.todayhot.bean.Game;

import java.util.List;

/**
 * Rows of the "game" table, the cached first page of the game center.
 */
@Table(name = "game")
public class GameDao {

    /**
     * Local row id; the server's own id is kept in serverId.
     */
    int id;

    /**
     * The game's server id. Pictures do not link through it; they link through the local id.
     */
    int serverId;
    String name;
    String icon;
    String cover;
    String category;
    long size;
    String description;
    String downloadUrl;

    /**
     * Pictures whose gameId equals this row's local id.
     */
    @Finder(valueColumn = "id", targetColumn = "gameId")
    public FinderLazyLoader<GamePictureDao> pictures;

    // Returns null when the pictures cannot be loaded
    public List<GamePictureDao> getAllPictures() {
        List<GamePictureDao> list = null;
        // With no loader there is no query, and the result stays null.
        if (pictures != null) {
            try {
                // Matches gameId against this row's local id, so a game must be saved, which gives
                // it a non-zero id, before its pictures are saved.
                list = pictures.getAllFromDb();
            } catch (Exception e) {

            }
        }
        return list;
    }

    /**
     * Leaves id untouched; the pictures are saved by the caller.
     */
    public void getFromGame(Game game) {
        serverId = game.getId();
        name = game.getName();
        icon = game.getIcon();
        cover = game.getCover();
        category = game.getCategory();
        size = game.getSize();
        description = game.getDescription();
        downloadUrl = game.getDownloadUrl();
    }

    /**
     * The bean's id is the server id; the pictures are left for the caller to attach.
     */
    public Game toGame() {
        // gamePictures stays null until the caller sets it, and Game's parcel code carries that
        // null through.
        Game game = new Game();
        game.setId(serverId);
        game.setName(name);
        game.setIcon(icon);
        game.setCover(cover);
        game.setCategory(category);
        game.setSize(size);
        game.setDescription(description);
        game.setDownloadUrl(downloadUrl);
        return game;
    }

    @Override
    public String toString() {
        return "GameDao{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", name='" + name + '\'' +
                '}';
    }
}
