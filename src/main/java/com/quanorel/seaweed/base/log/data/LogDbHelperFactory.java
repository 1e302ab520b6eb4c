package com.quanorel.seaweed.base.log.data;

import android.content.Context;

import com.quanorel.seaweed.device.db.BaseDatabaseHelperProvider;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Supplies ORMLite helpers through BaseDatabaseHelperProvider, which passes the context and its
 * hash to createHelper.
 */
public class LogDbHelperFactory extends BaseDatabaseHelperProvider<OrmLiteSqliteOpenHelper> {

	public LogDbHelperFactory() {
		super();
	}

	@Override
	protected OrmLiteSqliteOpenHelper createHelper(Context context, long contextHash) {
		return null;
	}
}
