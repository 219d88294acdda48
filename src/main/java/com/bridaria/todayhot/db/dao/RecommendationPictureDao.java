/*
 * Stores AlbumPictureDao's columns in the album_picture table, the table that AlbumDao.toAlbum
 * reads.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "album_picture")
public class RecommendationPictureDao extends AlbumPictureDao {
}
