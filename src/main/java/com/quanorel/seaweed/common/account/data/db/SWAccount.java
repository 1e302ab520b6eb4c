/*
 * uid is the primary key, so there is at most one row per uid, and mobile is the only other
 * column.
 */
package com.quanorel.seaweed.common.account.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The logged-in account, one row per uid in the "account" database (AccountDbProvider).
 */
@DatabaseTable(tableName = "SWAccount")
public class SWAccount implements Serializable {

    @DatabaseField(columnName = "uid", id = true)
    public long uid;

    @DatabaseField(columnName = "mobile")
    public String mobile;
}
