/*
 * Provider whose createHelper returns null for any context and version. PreferenceManager reads
 * and writes values through the key-value methods this provider inherits.
 */
package com.quanorel.seaweed.common.preference.store;

import android.content.Context;

import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class NullPreferenceDbProvider extends BaseDatabaseHelperProvider<OrmLiteSqliteOpenHelper> {
    @Override
    protected OrmLiteSqliteOpenHelper createHelper(Context context, long version) {
        return null;
    }
}
