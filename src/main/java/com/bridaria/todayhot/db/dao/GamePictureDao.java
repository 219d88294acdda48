/*
 * Maps a game screenshot to a table row; only url crosses to and from GamePicture, and the owning
 * game is set apart through setGame.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.bridaria.todayhot.bean.GamePicture;

/**
 * Rows of the "game_picture" table; each belongs to a game through gameId, the game's local id.
 */
@Table(name = "game_picture")
public class GamePictureDao {

    /**
     * Local row id; toPicture drops it.
     */
    int id;

    String url;

    /**
     * gameId takes the linked GameDao's local id, the value GameDao's pictures finder looks up.
     */
    @Foreign(column = "gameId", foreign = "id")
    GameDao game;

    public void setGame(GameDao game) {
        this.game = game;
    }

    public void getFromPicture(GamePicture picture) {
        url = picture.getUrl();
    }

    public GamePicture toPicture() {
        GamePicture picture = new GamePicture();
        picture.setUrl(url);
        return picture;
    }

    @Override
    public String toString() {
        return "GamePictureDao{" +
                "id=" + id +
                ", url='" + url + '\'' +
                '}';
    }
}
