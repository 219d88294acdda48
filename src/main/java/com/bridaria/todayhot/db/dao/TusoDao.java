/*
 * Declares an empty class with no table mapping, fields or methods.
 */
package com.bridaria.todayhot.db.dao;

public class TusoDao {
}
