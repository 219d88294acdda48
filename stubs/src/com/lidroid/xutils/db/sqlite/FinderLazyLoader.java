/*
 * Stand-in for xUtils 2's FinderLazyLoader (the library is not served): set by the DbUtils
 * replacement into @Finder fields; reads the child rows only when asked.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FinderLazyLoader<T> {

    private DbUtils mDb;
    private Class<?> mEntityType;
    private String mTargetColumn;
    private Object mValue;

    public FinderLazyLoader(DbUtils db, Class<?> entityType, String targetColumn, Object value) {
        mDb = db;
        mEntityType = entityType;
        mTargetColumn = targetColumn;
        mValue = value;
    }

    /**
     * All rows of T whose target column equals the owner's value column.
     */
    public List<T> getAllFromDb() throws DbException {
        return mDb.findAll(Selector.from(mEntityType).where(mTargetColumn, "=", mValue));
    }
}
