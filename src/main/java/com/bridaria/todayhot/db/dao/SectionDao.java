/*
 * Maps rows of the section table to and from ComicsSection beans. getFromSection copies a bean in
 * and stores its id as serverId. toSection builds a bean back and fills its pictures through a
 * lazy finder. That finder matches picture rows whose sectionId equals this row's local id. Each
 * section also links to its album through a foreign key.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.ComicsSection;

import java.util.ArrayList;
import java.util.List;

@Table(name = "section")
public class SectionDao {

    int id;

    int serverId;
    String title;
    String cover;
    String author;
    long timestamp;
    String description;

    /**
     * Stores the album's local id, not its serverId, in the albumId column. getFromSection leaves
     * this field unset, so callers attach the album with setAlbum.
     */
    @Foreign(foreign = "id", column = "albumId")
    AlbumDao album;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AlbumDao getAlbum() {
        return album;
    }

    public void setAlbum(AlbumDao album) {
        this.album = album;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Keyed by this section's local id rather than serverId, unlike the finder in AlbumDao.
     */
    @Finder(targetColumn = "sectionId", valueColumn = "id")
    public FinderLazyLoader<AlbumPictureDao> pictures;

    // Returns null when the pictures cannot be loaded
    public List<AlbumPictureDao> getAllPictures() {

        // list stays null when the loader field is null, and also when getAllFromDb throws. Any
        // exception is caught and discarded.
        List<AlbumPictureDao> list = null;
        if (pictures != null) {
            try {
                list = pictures.getAllFromDb();
            } catch (Exception e) {

            }
        }
        return list;

    }

    public void getFromSection(ComicsSection section) {
        setAuthor(section.getAuthor());
        setTimestamp(section.getTimestamp());
        setCover(section.getCover());
        setServerId(section.getId());
        setTitle(section.getTitle());
        setDescription(section.getDescription());
    }

    public ComicsSection toSection() {
        ComicsSection section = new ComicsSection();
        section.setAuthor(getAuthor());
        section.setDescription(getDescription());
        section.setTitle(getTitle());
        section.setCover(getCover());
        section.setTimestamp(getTimestamp());
        // The section table has no url or work title columns, so the bean gets empty strings for
        // both.
        section.setUrl("");
        section.setWorkTitle("");
        // The bean's id is the server id, matching the field getFromSection fills from
        // ComicsSection.getId().
        section.setId(getServerId());
        // getAllPictures runs twice, once for the check and once for the loop, so the pictures are
        // loaded from the database twice. When it returns null, setPictures is never called.
        if (getAllPictures() != null) {
            List<ComicsPicture> pics = new ArrayList<ComicsPicture>();
            for (AlbumPictureDao pictureDao : getAllPictures()) {
                pics.add(pictureDao.toPicture());
            }
            section.setPictures(pics);
        }
        return section;

    }


    @Override
    public String toString() {
        // Includes album, which prints through AlbumDao.toString with its id, title, author,
        // tusoCount and timestamp.
        return "SectionDao{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", author='" + author + '\'' +
                ", album=" + album +
                '}';
    }
}
