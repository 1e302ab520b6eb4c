/*
 * Database provider whose createHelper returns null for any context and version, so it opens no
 * SQLite helper of its own.
 */
package com.quanorel.seaweed.common.sqlite;

import android.content.Context;

import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class NullDbProvider extends BaseDatabaseHelperProvider<OrmLiteSqliteOpenHelper> {
    @Override
    protected OrmLiteSqliteOpenHelper createHelper(Context context, long version) {
        return null;
    }
}
