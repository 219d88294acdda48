/*
 * Holds one screenshot url and parcels it as a single string so a Game can carry its screenshots
 * through an Intent.
 */
package com.bridaria.todayhot.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A screenshot of a game; Parcelable because it travels inside a Game extra.
 */
public class GamePicture implements Parcelable {

    String url;

    /**
     * Used by CREATOR, which builds an empty picture and then sets url.
     */
    public GamePicture() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, so createFromParcel reads exactly one string back.
        dest.writeString(url);
    }

    public static final Creator<GamePicture> CREATOR = new Creator<GamePicture>() {
        @Override
        public GamePicture createFromParcel(Parcel source) {
            GamePicture picture = new GamePicture();
            picture.url = source.readString();
            return picture;
        }

        @Override
        public GamePicture[] newArray(int size) {
            // newArray only allocates; the elements stay null.
            return new GamePicture[size];
        }
    };

    @Override
    public String toString() {
        return "GamePicture{" +
                "url='" + url + '\'' +
                '}';
    }
}
