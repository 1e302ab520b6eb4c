/*
 * Subclasses use the protected dao for their own queries. The two methods here return a status
 * instead of throwing, so callers must check it.
 */
package com.quanorel.seaweed.device.db;

import com.j256.ormlite.dao.Dao;
import com.quanorel.android.init.logging.AppLogger;

import java.sql.SQLException;

/**
 * Base of the ORMLite daos: wraps the Dao of one entity. Errors are logged and reported as a
 * failed result.
 */
public class BaseDao<T, ID> {
    protected final Dao<T, ID> dao;

    public BaseDao(Dao<T, ID> dao) {
        this.dao = dao;
    }

    /**
     * Inserts the row, or updates it when its id is already stored.
     */
    public boolean save(T data) {
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            // Counts as saved when ORMLite reports either an insert or an update; otherwise the
            // result is false.
            return status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            AppLogger.errorCause(e, "save error");
            return false;
        }
    }

    /**
     * @return the number of rows updated, -1 on error
     */
    public int update(T data) {
        try {
            return dao.update(data);
        } catch (SQLException e) {
            AppLogger.errorCause(e, "update error");
            return -1;
        }
    }
}
