/*
 * Holds one game-center entry with its screenshots and makes it Parcelable so it can ride in an
 * Intent. writeToParcel writes the eight scalar fields and then the screenshot list, and CREATOR
 * rebuilds a Game by reading them back in that same order, handing the list to
 * GamePicture.CREATOR. GameDao copies everything but the screenshots to and from its table row.
 */
package com.bridaria.todayhot.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A game of the game center; size is in bytes. Parcelable so it can be passed to
 * GameDetailsActivity together with its pictures.
 */
public class Game implements Parcelable {

    /**
     * Server id; GameDao keeps it as serverId next to its own local row id.
     */
    int id;
    String name;
    String icon;
    String cover;
    String category;
    long size;
    String description;
    String downloadUrl;
    /**
     * Declared as ArrayList so the result of createTypedArrayList can be assigned directly.
     */
    ArrayList<GamePicture> gamePictures;

    /**
     * Needed by CREATOR and GameDao.toGame, which create an empty Game and then fill it.
     */
    public Game() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public ArrayList<GamePicture> getGamePictures() {
        return gamePictures;
    }

    public void setGamePictures(ArrayList<GamePicture> gamePictures) {
        this.gamePictures = gamePictures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here and in createFromParcel must agree field by field.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(cover);
        dest.writeString(category);
        dest.writeLong(size);
        dest.writeString(description);
        dest.writeString(downloadUrl);
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so a Game without pictures round-trips with a null list rather than an empty one.
        dest.writeTypedList(gamePictures);
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            Game game = new Game();
            game.id = source.readInt();
            game.name = source.readString();
            game.icon = source.readString();
            game.cover = source.readString();
            game.category = source.readString();
            game.size = source.readLong();
            game.description = source.readString();
            game.downloadUrl = source.readString();
            game.gamePictures = source.createTypedArrayList(GamePicture.CREATOR);
            return game;
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out icon, cover, description and the pictures.
        return "Game{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", size=" + size +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
