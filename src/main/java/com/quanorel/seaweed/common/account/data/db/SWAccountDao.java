/*
 * Adds delete-by-uid to the BaseDao that wraps the ORMLite dao of the SWAccount table.
 */
package com.quanorel.seaweed.common.account.data.db;

import com.j256.ormlite.dao.Dao;
import com.quanorel.android.init.logging.AppLogger;
import com.quanorel.seaweed.device.db.BaseDao;

import java.sql.SQLException;

/**
 * Account rows of SessionManager: saved on login, deleted when the session is cleared.
 */
public class SWAccountDao extends BaseDao<SWAccount, Long> {

    public SWAccountDao(Dao<SWAccount, Long> dao) {
        super(dao);
    }

    public void deleteByUid(long uid) {
        try {
            // A uid with no row deletes nothing. A database error is only logged, so the caller
            // sees no exception.
            dao.deleteById(uid);
        } catch (SQLException e) {
            AppLogger.errorCause(e, "delete error");
        }
    }
}
