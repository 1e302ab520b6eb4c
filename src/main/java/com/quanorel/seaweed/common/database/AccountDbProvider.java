/*
 * Provides the account database: an OrmLite SQLite helper for a database named "account" holding
 * one SWAccount table, plus an SWAccountDao that wraps the helper's DAO. createHelper builds the
 * helper and the wrapper together. getAccountDao therefore returns null until the base provider
 * has called createHelper. SessionManager uses this wrapper for account rows and the key-value
 * methods this provider inherits for the session fields.
 */
package com.quanorel.seaweed.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanorel.seaweed.common.account.data.db.SWAccount;
import com.quanorel.seaweed.common.account.data.db.SWAccountDao;
import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AccountDbProvider extends BaseDatabaseHelperProvider<AccountDbProvider.AccountSqliteHelper>{

    /**
     * Null until createHelper runs, and replaced with a new wrapper each time createHelper is
     * called.
     */
    private SWAccountDao accountDao = null;
    @Override
    protected AccountDbProvider.AccountSqliteHelper createHelper(Context context, long version) {
        AccountDbProvider.AccountSqliteHelper helper = new AccountDbProvider.AccountSqliteHelper(context, "account");
        try {
            accountDao = new SWAccountDao(helper.openAccountDao());
        } catch (SQLException e) {
            // createHelper cannot throw SQLException, so the DAO failure is rethrown unchecked and
            // helper creation aborts.
            throw new RuntimeException(e);
        }
        return helper;
    }

    public SWAccountDao getAccountDao() {
        return accountDao;
    }

    class AccountSqliteHelper extends OrmLiteSqliteOpenHelper {
        /**
         * Passed to the open helper. Raising it makes onUpgrade run with the version stored on the
         * device as oldVersion.
         */
        private static final int DB_VERSION = 1;
        private Dao<SWAccount, Long> dao;

        AccountSqliteHelper(Context context, String dbPath) {
            super(context, dbPath, null, DB_VERSION);
        }

        /**
         * Caches the OrmLite DAO. close clears the cache, so the next call after a close builds it
         * again through getDao.
         */
        Dao<SWAccount, Long> openAccountDao() throws SQLException {
            if (dao == null)
                dao = this.getDao(SWAccount.class);
            return dao;
        }

        @Override
        public void close() {
            super.close();
            dao = null;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, SWAccount.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // Only databases below version 1 are rebuilt. The table is dropped with errors ignored
            // (the true flag) and then created again, so any existing rows are lost. Databases
            // already at version 1 are left untouched.
            if (oldVersion < 1) {
                try {
                    TableUtils.dropTable(connectionSource, SWAccount.class, true);
                    onCreate(sqLiteDatabase, connectionSource);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
