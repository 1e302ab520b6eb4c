/*
 * Gives one entity class insert, query, update and delete operations on its SQLite table,
 * converting entities to ContentValues and cursor rows back to entities through OrmUtil. The table
 * name comes from the class's Table annotation at construction, and setDbHelper must run before
 * any database call. Each write opens its own transaction on the writable database and marks it
 * successful only after the statement returns, so an exception leaves endTransaction to roll it
 * back. Single-entity updates and deletes locate their row with a where clause built from the
 * primary key.
 */
package com.quanorel.android.init.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanorel.android.init.logging.AppLogger;

import java.net.MalformedURLException;
import java.sql.SQLDataException;
import java.util.ArrayList;
import java.util.List;

public class BaseDao<T extends BaseEntity> {

    /**
     * Used by fromCursor to instantiate rows and by primaryKeyWhere to find the key field.
     */
    private final Class<T> entityClass;

    /**
     * Null when the entity class has no Table annotation.
     */
    protected final String tableName;
    protected DbHelper dbHelper;
    private final String logTag;

    public BaseDao(Class<T> clazz) {
        this.entityClass = clazz;
        this.tableName = OrmUtil.getTableName(clazz);
        this.logTag = tableName;
    }

    /**
     * Updates the entity, or saves it when no row was updated.
     */
    public boolean saveOrUpdate(T object) {

        // A positive count means a row with this key already existed; zero or a negative count
        // falls through to an insert, whose result replaces success.
        int row = update(object);
        boolean success = true;
        if (row < 0) {
            success = false;
        }

        // updated at least one row
        if (row > 0) {
            return success;
        }

        success = save(object);
        return success;
    }

    public boolean delete(T object) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int effectRow = 0;
        try {
            String where = OrmUtil.primaryKeyWhere(entityClass, object);
            effectRow = db.delete(tableName, where, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return effectRow > 0;
    }

    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A null where clause matches every row.
            db.delete(tableName, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<T> findRange(long offset, long size) throws SQLDataException {
        // SQLite reads the limit text as offset,count: offset 20 and size 10 give 20,10, the 21st
        // to 30th rows, with no orderBy fixing which rows those are.
        return query(null, null,
                null, null,
                null,
                offset + "," + size);
    }

    public List<T> findWhereRange(
            String selection, String[] selectionArgs,
            long offset, long size
    ) throws SQLDataException {
        return query(selection, selectionArgs,
                null, null,
                null,
                offset + "," + size);
    }

    public List<T> query(
            String selection, String[] selectionArgs,
            String groupby, String having,
            String orderBy, String limit
    ) throws SQLDataException {
        // Null columns selects every column, so each annotated column can be looked up by name.
        Cursor cursor = dbHelper.getReadableDatabase().query(
                tableName,
                null,
                selection,
                selectionArgs,
                groupby, having,
                orderBy, limit);

        // A null or empty cursor yields a new empty list, never null.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }

        List<T> baseEntityList = new ArrayList<>();
        try {
            do {
                baseEntityList.add(OrmUtil.fromCursor(entityClass, cursor));

            } while (cursor.moveToNext());

        } catch (InstantiationException e) {
            // A reflection or URL failure ends the loop but keeps the entities built so far,
            // returning a partial list; a SQLDataException still propagates, with the cursor
            // closed in finally.
            AppLogger.warnCause(e, "create orm instance error");

        } catch (IllegalAccessException e) {
            AppLogger.warnCause(e, "create orm instance error");

        } catch (MalformedURLException e) {
            AppLogger.warnCause(e, "create orm instance error");

        } finally {
            cursor.close();
        }

        return baseEntityList;
    }

    public List<T> findAll() throws SQLDataException {
        return query(null, null,
                null, null,
                null, null);
    }

    public boolean save(T object) {

        if (object == null) {
            AppLogger.warnTag(logTag, "you try to save a null entity");
            return false;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values;
        try {
            db.beginTransaction();
            // true includes the primary key unless it is autoInc, so a caller-assigned key is
            // inserted.
            values = object.toContentValues(true);
            long row = db.insert(tableName, null, values);

            // insert returns -1 on error; returning before setTransactionSuccessful makes
            // endTransaction roll back.
            if (row < 0) {
                AppLogger.errorTag(logTag, "save entity failed , content is " + object.toString());
                return false;
            }

            object.rowId = row;

            db.setTransactionSuccessful();

            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts all entities; the result reflects whether the last insert succeeded.
     */
    public boolean saveAll(List<T> modelList) {

        if (modelList == null || modelList.isEmpty()) {
            AppLogger.warnTag(logTag, "you try to save a null entity");
            return false;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values;
        long row;
        boolean success = false;
        try {
            db.beginTransaction();
            // All inserts share one transaction that is committed even when some fail, so the
            // successful rows are kept.
            for (T model : modelList) {
                values = model.toContentValues(true);
                row = db.insert(tableName, null, values);
                // A failed insert stores -1 as that entity's rowId.
                model.rowId = row;
                if (row < 0) {
                    AppLogger.warnTag(logTag, "save entity failed , content is " + model.toString());
                    success = false;
                } else {
                    success = true;
                }
            }
            db.setTransactionSuccessful();

            return success;
        } finally {
            db.endTransaction();
        }
    }

    public final void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * whereValue fills the ? placeholders of where in order; a null where updates every row.
     */
    public int updateValues(ContentValues values, String where, String[] whereValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int effectRow;
        try {
            effectRow = db.update(tableName, values, where, whereValue);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return effectRow;
    }

    public int update(T object) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int effectRow;
        try {
            String where = OrmUtil.primaryKeyWhere(entityClass, object);
            // false drops the primary key, which only selects the row through where; autoInc
            // columns are dropped too.
            ContentValues values = object.toContentValues(false);
            // Null arguments, since primaryKeyWhere writes the key value into the clause itself.
            effectRow = db.update(tableName, values, where, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return effectRow;
    }

    public int updateWhere(T object, String where, String[] whereValue) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int effectRow;
        try {
            // Every annotated column except the key and autoInc ones is written to each matched
            // row.
            ContentValues values = object.toContentValues(false);
            effectRow = db.update(tableName, values, where, whereValue);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return effectRow;
    }
}
