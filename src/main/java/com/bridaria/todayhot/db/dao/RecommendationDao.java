/*
 * Reuses every AlbumDao column and conversion but stores its rows in the recommendation table.
 */
package com.bridaria.todayhot.db.dao;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "recommendation")
public class RecommendationDao extends AlbumDao {
}
