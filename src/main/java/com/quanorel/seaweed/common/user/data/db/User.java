/*
 * Maps one row of the ORMLite "user" table to public fields, and exposes the column names as
 * constants so queries and update builders elsewhere can name columns without repeating the
 * literal strings.
 */
package com.quanorel.seaweed.common.user.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * desc : 用户信息数据库bean
 *
 */
@DatabaseTable(tableName = "user")
public class User implements Serializable {

    public final static String UID = "uid";
    public final static String OLD_USER = "old_user";
    public final static String PHONE = "phone";
    public final static String ID_CARD = "idcard";
    public final static String NAME = "name";

    /**
     * The uid column is the table's id, so queryForId, update and createOrUpdate all locate the
     * row by this value.
     */
    @DatabaseField(columnName = UID, id = true)
    public long uid;

    @DatabaseField(columnName = OLD_USER)
    public int isOldUser;

    @DatabaseField(columnName = PHONE)
    public String phone;

    @DatabaseField(columnName = ID_CARD)
    public String idNumber;

    @DatabaseField(columnName = NAME)
    public String username;

}
