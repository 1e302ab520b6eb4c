/*
 * Provides OrmLite-backed SQLite storage for User rows. createHelper opens a schema-versioned
 * helper and wraps its cached Dao in a UserDao, which getUserDao then hands out. Before
 * delegating, open and reopen clear the account-bound flag.
 */
package com.quanorel.seaweed.common.user.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanorel.seaweed.common.user.data.db.User;
import com.quanorel.seaweed.common.user.data.db.UserDao;
import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class UserDatabase extends BaseDatabaseHelperProvider<UserDatabase.DatabaseHelper> {
    private UserDao userDao = null;

    class DatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * Raising this value makes onUpgrade drop and recreate the User table, discarding every
         * stored row.
         */
        private static final int VERSION = 2;
        private Dao<User, Long> dao = null;

        DatabaseHelper(Context context, String dbName) {
            super(context, dbName, null, VERSION);
        }

        /**
         * The Dao is created lazily and then reused until close clears it.
         */
        Dao<User, Long> getOrCreateUserDao() throws SQLException {
            if (null == dao) {
                dao = getDao(User.class);
            }

            return dao;
        }

        @Override
        public void close() {
            super.close();
            // Clearing the cached Dao makes the next getOrCreateUserDao call after a close fetch a
            // fresh one instead of reusing one tied to the closed connection.
            dao = null;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, User.class);
            } catch (SQLException e) {
                // SQL failures here are rethrown unchecked, since onCreate cannot declare
                // SQLException.
                throw new RuntimeException(e);
            }
        }

        // Older schemas are dropped and recreated.
        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            if (oldVersion < VERSION) {
                try {
                    // Passing true makes dropTable ignore errors, such as a missing table, so the
                    // recreate step still runs.
                    TableUtils.dropTable(connectionSource, User.class, true);
                    onCreate(database, connectionSource);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public void open(Context context, long accountId) {
        // The flag is cleared before the base class opens, so it is already in place when the base
        // class works with the helper.
        setAccountBound(false);
        super.open(context, accountId);
    }

    @Override
    public void reopen(Context context, long accountId) {
        setAccountBound(false);
        super.reopen(context, accountId);
    }

    @Override
    protected DatabaseHelper createHelper(Context context, long accountId) {
        // The database name is fixed and accountId is not used, so every account opens the same
        // file.
        DatabaseHelper helper = new DatabaseHelper(context, "user_0");

        try {
            // Each new helper replaces userDao, so callers should fetch it through getUserDao
            // rather than keep an old reference.
            userDao = new UserDao(helper.getOrCreateUserDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        return helper;
    }

    /**
     * Returns null until createHelper has run at least once.
     */
    public UserDao getUserDao() {
        return userDao;
    }
}
