/*
 * Lazily creates one shared xUtils DbUtils handle for the database named todayhot at schema
 * version 5 and wraps its common calls. Callers get the singleton from instance() and must call
 * init with a Context once before any query. After that they use the wrappers, which all go
 * through getDb(). Every wrapper catches exceptions: the find methods return null on failure,
 * while save, update and delete return false. On a version change the upgrade listener calls
 * dropDb, discarding stored rows instead of migrating them.
 */
package com.bridaria.todayhot.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class DBInstance implements DbUtils.DbUpgradeListener {
    private DbUtils db = null;
    /**
     * Holds the single object created by instance(); it is null until the first call.
     */
    public static DBInstance _instance;

    /**
     * Double-checked creation. The fast path returns an existing instance without locking, and the
     * synchronized block checks again so two racing threads still create only one object. The
     * returned instance has no database until init is called.
     */
    public static DBInstance instance() {
        if (_instance != null) {
            return _instance;
        }
        synchronized (DBInstance.class) {
            if (_instance == null) {
                _instance = new DBInstance();
            }
        }
        return _instance;
    }

    /**
     * Synchronized and guarded by the null check, so only the first call builds the DbUtils. Later
     * calls return this unchanged, even when given a different Context. Returning this lets
     * callers chain instance().init(ctx).getDb().
     */
    public synchronized DBInstance init(Context ctx){
        if (db == null) {
            // 创建自定义配置
            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(ctx);
            daoConfig.setDbName("todayhot");
            // When a stored database has a different version, onUpgrade below runs and wipes its
            // data.
            daoConfig.setDbVersion(5);
            daoConfig.setDbUpgradeListener(this);
            db = DbUtils.create(daoConfig);
        }
        return this;
    }

    /**
     * Throws instead of returning null when init was never called. Every wrapper below catches
     * that RuntimeException and reports it as null or false, so a missing init shows up only as
     * failed results.
     */
    public DbUtils getDb(){
        if (db != null) {
            return db;
        }
        throw new RuntimeException("please call init before using getDb()");
    }

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

        try {
            // Drops the stored tables instead of migrating rows, so every version change loses all
            // saved data; failures are only printed.
            db.dropDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the underlying save finished without throwing; any error is printed
     * and turned into false.
     */
    public boolean save(Object entity) {
        boolean ret = false;
        try {
            getDb().save(entity);
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 按照条件查找
     */
    public <T> List<T> findAll(Selector selector) {

        // Stays null when the query throws, so callers must treat null as well as an empty list.
        List<T> items = null;
        try {
            items = getDb().findAll(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Same as the Selector overload, but reads every row of the entity's table.
     */
    public <T> List<T> findAll(Class<T> entity) {

        List<T> items = null;
        try {
            items = getDb().findAll(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * 按照主键查找
     */
    public <T> T findById(Class<T> entity, Object id) {

        // Returns null both when no row has that key and when the lookup throws; the two cases
        // look the same to the caller.
        T item = null;
        try {
            item = getDb().findById(entity, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * 按照条件查找第一笔数据
     */
    public <T> T findFirst(Selector selector) {
        // Null here likewise means either no matching row or a failure.
        T item = null;
        try {
            item = getDb().findFirst(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * 查找第一笔数据
     */
    public <T> T findFirst(Class<T> clazz) {
        T item = null;
        try {
            item = getDb().findFirst(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * 更新一笔数据
     */
    public boolean update(Object entity, String... columnNames) {
        // Unlike save, a failure here is swallowed without printing, so a false result leaves
        // nothing in the log.
        boolean flag = false;
        try {
            getDb().update(entity, columnNames);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Applies the update to the rows matched by where rather than to the row identified by the
     * entity itself.
     */
    public boolean update(Object entity, WhereBuilder where, String... columnNames) {
        boolean flag = false;
        try {
            getDb().update(entity, where, columnNames);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 删除指定条件数据
     */
    public <T> boolean delete(Class<T> cls, WhereBuilder where) {
        // Exceptions are swallowed silently; true means only that nothing threw, not that any row
        // was removed.
        boolean flag = false;
        try {
            getDb().delete(cls, where);
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }
}
