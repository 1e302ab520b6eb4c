/*
 * Each key's type and its value before anything is stored come from FieldValue: 0 for UID and
 * MAX_MESSAGE_ID, and empty text for TICKET and AES_KEY. A cleared store therefore reads as uid 0.
 */
package com.quanorel.seaweed.common.account.data.kv;

import com.quanorel.android.init.annotation.Options;

/**
 * The logged-in account. One file for all ids, because the id itself is read from it.
 */
@Options.TypeMode(mode = 0)
public enum SWAccountPreference implements Options {
    @Options.FieldValue(longValue = 0, type = long.class)
    UID,

    @Options.FieldValue(stringValue = "", type = String.class)
    TICKET,

    @Options.FieldValue(longValue = 0, type = long.class)
    MAX_MESSAGE_ID,

    /** The session's AES key (the first 16 characters of the login ticket). */
    @Options.FieldValue(stringValue = "", type = String.class)
    AES_KEY,
}
