package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.db.DBInstance;

/**
 * Rows of the "album_picture" table. A picture belongs to an album through albumId, which holds
 * the album's serverId (the value DBWrapper deletes by and AlbumDao's finder matches on).
 */
@Table(name = "album_picture")
public class AlbumPictureDao {

    /**
     * Local row id; the picture's server id is kept in serverId.
     */
    int id;

    /**
     * The picture's server id. toPicture returns it as the bean id, so a picture that is saved and
     * reloaded keeps its id.
     */
    int serverId;
    String url;
    int width;
    int height;

    /**
     * albumId is taken from the linked AlbumDao's serverId. Call setAlbum with an AlbumDao whose
     * serverId is set before save(); otherwise the picture belongs to no album.
     */
    @Foreign(column = "albumId", foreign = "serverId")
    AlbumDao album;

    public void setAlbum(AlbumDao album) {
        this.album = album;
    }

    /**
     * Leaves id and album untouched.
     */
    public void getFromPicture(ComicsPicture picture) {
        serverId = picture.getId();
        url = picture.getUrl();
        width = picture.getWidth();
        height = picture.getHeight();
    }

    /**
     * The bean's id is the server id.
     */
    public ComicsPicture toPicture() {
        ComicsPicture picture = new ComicsPicture();
        picture.setId(serverId);
        picture.setUrl(url);
        picture.setWidth(width);
        picture.setHeight(height);
        return picture;
    }

    /**
     * Writes through the shared DBInstance. setAlbum must come first so that albumId is filled.
     */
    public void save() {
        DBInstance.instance().save(this);
    }

    @Override
    public String toString() {
        return "AlbumPictureDao{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
