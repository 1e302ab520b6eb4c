package com.quanorel.seaweed.common.account.data.db;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Account rows of SessionManager: saved on login, deleted when the session is cleared.
 */
public class SWAccountDao {

    private final Dao<SWAccount, Long> dao;

    public SWAccountDao(Dao<SWAccount, Long> dao) {
        this.dao = dao;
    }

    public boolean save(SWAccount account) {
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(account);
            return status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            return false;
        }
    }

    public void deleteByUid(long uid) {
        try {
            dao.deleteById(uid);
        } catch (SQLException e) {
            // Nothing to delete is not an error for a logout.
        }
    }
}
