/*
 * Adapts a subclass's SQLiteOpenHelper to the DbHelper that PreferenceStore manages. create wraps
 * whatever createHelper returns, and init is routed through open so that subclasses can add steps
 * there.
 */
package com.quanorel.seaweed.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanorel.android.init.orm.DbHelper;
import com.quanorel.android.init.storage.PreferenceStore;

/**
 * A PreferenceStore whose database is an SQLiteOpenHelper (ORMLite's helpers included) built by
 * the subclass for the current user id. createHelper may return null for a key/value-only store.
 */
public abstract class BaseDatabaseHelperProvider<H extends SQLiteOpenHelper> extends PreferenceStore<DbHelper> {

    protected abstract H createHelper(Context context, long userId);

    @Override
    protected final DbHelper create(Context context, long userId) {
        H helper = createHelper(context, userId);
        // A null helper stays null rather than being wrapped.
        return helper == null ? null : new DbHelper(helper);
    }

    /**
     * The registry opens every store through init; subclasses hook in here.
     */
    @Override
    public final void init(Context context, long version) {
        // Final, so open is the only place a subclass can extend.
        open(context, version);
    }

    /**
     * An override must call super.open, or PreferenceStore.init never runs for this store.
     */
    public void open(Context context, long version) {
        super.init(context, version);
    }

    /**
     * false keeps the database of the first id open when the id changes.
     */
    protected void setAccountBound(boolean accountBound) {
        setReopenOnChange(accountBound);
    }
}
