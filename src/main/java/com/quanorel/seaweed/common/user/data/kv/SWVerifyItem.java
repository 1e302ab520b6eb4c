/*
 * Lists the user verification items as Options entries in type mode 1. Each item is an int whose
 * default is 0.
 */
package com.quanorel.seaweed.common.user.data.kv;

import com.quanorel.android.init.annotation.Options;

@Options.TypeMode(mode = 1)
public enum SWVerifyItem implements Options {

    @Options.FieldValue(intValue = 0, type = int.class)
    ID_CARD,

    @Options.FieldValue(intValue = 0, type = int.class)
    BANK_CARD,

    @Options.FieldValue(intValue = 0, type = int.class)
    CONTACT,

    @Options.FieldValue(intValue = 0, type = int.class)
    REAL_NAME,

    @Options.FieldValue(intValue = 0, type = int.class)
    PERSON_INFO,

    @Options.FieldValue(intValue = 0, type = int.class)
    LIVING_BODY,

    @Options.FieldValue(intValue = 0, type = int.class)
    ORDER,
}
