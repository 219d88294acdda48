/*
 * Stand-in for xUtils 2's Selector (the library is not served): a query on one DAO class with an
 * optional condition and order, run by the DbUtils replacement.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private Class<?> mEntityType;
    private WhereBuilder mWhere;
    private String mOrderBy;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        mWhere = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        mOrderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    public WhereBuilder getWhere() {
        return mWhere;
    }

    public String getOrderBy() {
        return mOrderBy;
    }
}
