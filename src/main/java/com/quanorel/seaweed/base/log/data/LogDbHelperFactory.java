package com.quanorel.seaweed.base.log.data;

import android.content.Context;

import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The event log's settings store (the SWLogPreference keys); it opens no database, so createHelper
 * returns null for every user id.
 */
public class LogDbHelperFactory extends BaseDatabaseHelperProvider<OrmLiteSqliteOpenHelper> {

	public LogDbHelperFactory() {
		super();
	}

	@Override
	protected OrmLiteSqliteOpenHelper createHelper(Context context, long userId) {
		return null;
	}
}
