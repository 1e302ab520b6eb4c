/*
 * createHelper returns null, so this provider holds no SQLite helper and is used only for its
 * key-value reads and writes.
 */
package com.quanorel.seaweed.common.main.controller;

import android.content.Context;

import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Key-value store of the SWAppConfig settings; it opens no database.
 */
public class AppConfigStore extends BaseDatabaseHelperProvider<OrmLiteSqliteOpenHelper> {
    @Override
    protected OrmLiteSqliteOpenHelper createHelper(Context context, long version) {
        return null;
    }
}
