/*
 * Stand-in for xUtils 2's WhereBuilder (the library is not served): one condition
 * "column op value" for the DbUtils replacement; the value is bound as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private String mColumn;
    private String mOp;
    private Object mValue;

    private WhereBuilder(String column, String op, Object value) {
        mColumn = column;
        mOp = op;
        mValue = value;
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    /**
     * The condition with a "?" in place of the value.
     */
    public String getSql() {
        return "\"" + mColumn + "\" " + mOp + " ?";
    }

    public Object getValue() {
        return mValue;
    }
}
