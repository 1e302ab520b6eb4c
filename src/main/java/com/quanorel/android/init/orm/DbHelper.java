/*
 * Forwards every call unchanged to the one SQLiteOpenHelper given at construction, so stores and
 * daos need only this narrow surface. When the database opens, upgrades or closes is up to that
 * helper.
 */
package com.quanorel.android.init.orm;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database a store or a dao works on: the SQLiteOpenHelper surface of the helper it wraps.
 */
public class DbHelper {
    private final SQLiteOpenHelper helper;

    public DbHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
    }
}
