/*
 * Wraps the ORMLite Dao for User with a static in-memory cache keyed by uid. Reads go to the cache
 * first and load from the database only on a miss. Each write that reports success pushes the
 * written user into the cache. The cache is static, so every UserDao instance shares it.
 */
package com.quanorel.seaweed.common.user.data.db;

import androidx.collection.LongSparseArray;

import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.seaweed.device.db.BaseDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Map;

public class UserDao extends BaseDao<User, Long> {

    private static final String TAG = "UserDao";

    // in-memory cache of users keyed by uid
    private static final LongSparseArray<User> cache = new LongSparseArray<>();

    public UserDao(Dao<User, Long> dao) {
        super(dao);
    }

    private synchronized User queryUserFromDb(long uid) {
        try {
            return dao.queryForId(uid);
        } catch (SQLException e) {
            AppLogger.errorCause(e, "查询用户出错");
            return null;
        }
    }

    /**
     * Returns the cached user, or loads it by id and caches it; a user that isn't found is not
     * cached, and the next call queries again.
     */
    public synchronized User getUserById(long uid) {
        try {
            User user = cache.get(uid, null);
            if (user == null) {
                user = dao.queryForId(uid);
                if (user != null) {
                    cache.put(user.uid, user);
                }
            }
            // Re-reads from the cache, so a miss that found no row yields null.
            return cache.get(uid);
        } catch (SQLException e) {
            AppLogger.errorCause(e, "查询用户出错");
            return null;
        }
    }

    @Override
    public int update(User data) {
        try {
            int update = dao.update(data);
            // The cache changes only when at least one row changed, so a user with no stored row
            // is never cached here.
            if (update > 0) {
                cache.put(data.uid, data);
            }
            return update;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean saveOrUpdate(User user) {
        if (user == null) {
            return false;
        } else {
            try {
                boolean success = false;
                Dao.CreateOrUpdateStatus status = dao.createOrUpdate(user);
                // Created and updated both count as success; any other status leaves the cache
                // untouched and returns false.
                if (status.isCreated() || status.isUpdated()) {
                    success = true;
                    cache.put(user.uid, user);
                }
                return success;
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Each map key is used directly as a column name, such as User.PHONE. After a successful
     * update the row is read back from the database, so the cache and the returned user hold the
     * stored values. No change or an SQLException gives null.
     */
    public User updateUserFields(Map<String, String> updateFields, long uid) {
        try {
            UpdateBuilder<User, Long> builder = dao.updateBuilder();
            for (Map.Entry<String, String> entry : updateFields.entrySet()) {
                builder.updateColumnValue(entry.getKey(), entry.getValue());
            }
            builder.where().eq(User.UID, uid);
            int update = builder
                    .update();
            if (update > 0) {
                User user = queryUserFromDb(uid);
                cache.put(uid, user);
                return user;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
