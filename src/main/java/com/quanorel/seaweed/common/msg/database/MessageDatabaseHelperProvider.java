/*
 * Subclasses BaseDatabaseHelperProvider for the message module, typed to ORMLite's
 * OrmLiteSqliteOpenHelper, and supplies the createHelper hook that takes a Context and a user id.
 */
package com.quanorel.seaweed.common.msg.database;

import android.content.Context;

import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * desc : 消息数据库Helper提供者
 *
 */

public class MessageDatabaseHelperProvider extends BaseDatabaseHelperProvider<OrmLiteSqliteOpenHelper> {


    @Override
    protected OrmLiteSqliteOpenHelper createHelper(Context context, long uid) {
        return null;
    }

}
