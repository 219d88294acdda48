/*
 * Stand-in for xUtils 2's DbUtils (the library is not served): a small object/SQLite mapper on
 * android.database.sqlite, written from the app's callers (db/DBInstance.java and db/dao).
 * A DAO class maps to the table named by @Table (or its class name). Its int field "id" is the
 * autoincrement key; every other non-static, non-transient field of a simple type (numbers,
 * boolean, String, Date as long), superclass fields included, is a column named like the field.
 * A @Foreign field stores the parent's `foreign` column value in column `column` and is read back
 * as the parent row; a @Finder field gets a FinderLazyLoader when a row is read or saved.
 * Tables are created on first use; values are bound as parameters, a null query value as NULL.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private Context mContext;
        private String mDbName = "xUtils.db";
        private int mDbVersion = 1;
        private DbUpgradeListener mDbUpgradeListener;

        public DaoConfig(Context context) {
            mContext = context;
        }

        public void setDbName(String dbName) {
            mDbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            mDbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            mDbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static class Column {
        String name;
        Field field;
        Foreign foreign;
    }

    private static class TableInfo {
        String name;
        Column id;
        List<Column> columns = new ArrayList<Column>();
        List<Field> finders = new ArrayList<Field>();

        Column find(String name) {
            if (id.name.equals(name)) {
                return id;
            }
            for (Column column : columns) {
                if (column.name.equals(name)) {
                    return column;
                }
            }
            return null;
        }
    }

    private static final Map<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

    private SQLiteDatabase mDatabase;
    private Set<String> mCreatedTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * Opens the database; when the stored version differs from the config's, the listener is
     * called (not for a new database) and the new version is stored.
     */
    public static DbUtils create(DaoConfig config) {
        // Each call opens a new instance in this stub; xUtils keeps one DbUtils per database name
        // and returns that same instance on later calls with the same name.
        DbUtils db = new DbUtils(config.mContext.openOrCreateDatabase(config.mDbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.mDatabase.getVersion();
        if (oldVersion != config.mDbVersion) {
            // With no listener set, this stub only stores the new version; xUtils instead drops
            // every table when an existing database's version changes and no upgrade listener is
            // given.
            if (oldVersion != 0 && config.mDbUpgradeListener != null) {
                config.mDbUpgradeListener.onUpgrade(db, oldVersion, config.mDbVersion);
            }
            db.mDatabase.setVersion(config.mDbVersion);
        }
        return db;
    }

    /**
     * Drops every table.
     */
    public synchronized void dropDb() throws DbException {
        List<String> names = new ArrayList<String>();
        Cursor cursor = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            mDatabase.execSQL("DROP TABLE \"" + name + "\"");
        }
        mCreatedTables.clear();
    }

    /**
     * Inserts the row and sets the new id into the entity; an entity whose id is already set
     * (> 0) replaces the row with that id.
     */
    public synchronized void save(Object entity) throws DbException {
        // xUtils's save does not write the new id back into the entity (its saveBindingId does
        // that); this stub always writes the new row id into the entity's id field after
        // inserting.
        TableInfo info = createTableIfNotExist(entity.getClass());
        Object id = get(info.id.field, entity);
        boolean hasId = id != null && ((Number) id).longValue() > 0;
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        if (hasId) {
            names.add(info.id.name);
            values.add(id);
        }
        for (Column column : info.columns) {
            names.add(column.name);
            values.add(dbValue(entity, column));
        }
        StringBuilder sql = new StringBuilder(hasId ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"");
        sql.append(info.name).append("\" (");
        for (int i = 0; i < names.size(); i++) {
            sql.append(i == 0 ? "\"" : ", \"").append(names.get(i)).append('"');
        }
        sql.append(") VALUES (");
        for (int i = 0; i < names.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');
        SQLiteStatement statement = mDatabase.compileStatement(sql.toString());
        try {
            bind(statement, values);
            long rowId = statement.executeInsert();
            if (!hasId) {
                Class<?> type = info.id.field.getType();
                set(info.id.field, entity, type == long.class || type == Long.class ? (Object) rowId : (Object) (int) rowId);
            }
        } finally {
            statement.close();
        }
        setFinders(entity, info);
    }

    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(Selector.from(entityType), false);
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo info = table(entityType);
        return findFirst(Selector.from(entityType).where(info.id.name, "=", idValue));
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, true);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    /**
     * Updates the row with the entity's id; no column names means every column.
     */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo info = table(entity.getClass());
        update(entity, WhereBuilder.b(info.id.name, "=", get(info.id.field, entity)), updateColumnNames);
    }

    /**
     * Writes the entity's values of the named columns (every column if none are named) into the
     * rows matching the condition.
     */
    public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo info = createTableIfNotExist(entity.getClass());
        List<String> names = Arrays.asList(updateColumnNames);
        List<Object> values = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("UPDATE \"").append(info.name).append("\" SET ");
        for (Column column : info.columns) {
            if (names.isEmpty() || names.contains(column.name)) {
                sql.append(values.isEmpty() ? "\"" : ", \"").append(column.name).append("\" = ?");
                values.add(dbValue(entity, column));
            }
        }
        sql.append(" WHERE ").append(whereBuilder.getSql());
        values.add(plain(whereBuilder.getValue()));
        execute(sql.toString(), values);
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo info = createTableIfNotExist(entityType);
        List<Object> values = new ArrayList<Object>();
        values.add(plain(whereBuilder.getValue()));
        execute("DELETE FROM \"" + info.name + "\" WHERE " + whereBuilder.getSql(), values);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, boolean first) throws DbException {
        Class<?> type = selector.getEntityType();
        // Reads create the table in this stub, so a table that does not exist yet gives an empty
        // list or null from findFirst; xUtils instead returns null from findAll when the table
        // does not exist.
        TableInfo info = createTableIfNotExist(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(info.name).append('"');
        String[] args = null;
        WhereBuilder where = selector.getWhere();
        if (where != null) {
            Object value = plain(where.getValue());
            // a null value goes into the SQL itself, as in "seriesId" is NULL; the column's type
            // turns a text argument back into a number where needed
            sql.append(" WHERE ").append(value == null ? where.getSql().replace("?", "NULL") : where.getSql());
            args = value == null ? null : new String[] {String.valueOf(value)};
        }
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(selector.getOrderBy());
        }
        if (first) {
            sql.append(" LIMIT 1");
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = mDatabase.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                list.add((T) readRow(cursor, type, info));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private Object readRow(Cursor cursor, Class<?> type, TableInfo info) throws DbException {
        Object entity;
        try {
            entity = type.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
        readColumn(cursor, entity, info.id);
        for (Column column : info.columns) {
            readColumn(cursor, entity, column);
        }
        setFinders(entity, info);
        return entity;
    }

    private void readColumn(Cursor cursor, Object entity, Column column) throws DbException {
        int index = cursor.getColumnIndex(column.name);
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = column.field.getType();
        Object value;
        if (column.foreign != null) {
            value = findFirst(Selector.from(type).where(column.foreign.foreign(), "=", cursor.getString(index)));
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == Date.class) {
            value = new Date(cursor.getLong(index));
        } else {
            value = cursor.getString(index);
        }
        set(column.field, entity, value);
    }

    private void setFinders(Object entity, TableInfo info) throws DbException {
        for (Field field : info.finders) {
            Finder finder = field.getAnnotation(Finder.class);
            Class<?> childType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            Object value = dbValue(entity, info.find(finder.valueColumn()));
            set(field, entity, new FinderLazyLoader<Object>(this, childType, finder.targetColumn(), value));
        }
    }

    private void execute(String sql, List<Object> values) {
        SQLiteStatement statement = mDatabase.compileStatement(sql);
        try {
            bind(statement, values);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteProgram program, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value == null) {
                program.bindNull(i + 1);
            } else if (value instanceof Float || value instanceof Double) {
                program.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                program.bindLong(i + 1, ((Number) value).longValue());
            } else {
                program.bindString(i + 1, value.toString());
            }
        }
    }

    /**
     * The stored form of a column of the entity; a foreign column holds the parent's column value.
     */
    private static Object dbValue(Object entity, Column column) throws DbException {
        Object value = get(column.field, entity);
        if (value != null && column.foreign != null) {
            return dbValue(value, table(value.getClass()).find(column.foreign.foreign()));
        }
        return plain(value);
    }

    private static Object plain(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static synchronized TableInfo table(Class<?> type) {
        TableInfo info = sTables.get(type);
        if (info != null) {
            return info;
        }
        info = new TableInfo();
        Table table = type.getAnnotation(Table.class);
        info.name = table != null ? table.name() : type.getName().replace('.', '_');
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || !seen.add(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Column column = new Column();
                column.field = field;
                column.name = field.getName();
                if (field.isAnnotationPresent(Finder.class)) {
                    info.finders.add(field);
                } else if (field.isAnnotationPresent(Foreign.class)) {
                    column.foreign = field.getAnnotation(Foreign.class);
                    column.name = column.foreign.column();
                    info.columns.add(column);
                } else if (column.name.equals("id")) {
                    info.id = column;
                } else if (sqlType(field.getType()) != null) {
                    info.columns.add(column);
                }
            }
        }
        sTables.put(type, info);
        return info;
    }

    private TableInfo createTableIfNotExist(Class<?> type) {
        TableInfo info = table(type);
        if (!mCreatedTables.contains(info.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name)
                    .append("\" (\"").append(info.id.name).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Column column : info.columns) {
                Class<?> columnType = column.field.getType();
                if (column.foreign != null) {
                    columnType = table(columnType).find(column.foreign.foreign()).field.getType();
                }
                sql.append(", \"").append(column.name).append("\" ").append(sqlType(columnType));
            }
            sql.append(')');
            mDatabase.execSQL(sql.toString());
            mCreatedTables.add(info.name);
        }
        return info;
    }
}
