package com.quanorel.seaweed.common.main.controller;

import com.quanorel.android.init.annotation.Options;

@Options.TypeMode(mode = 0)
public enum SWAppConfig implements Options {
    /**
     * Declares each key's value type; String[] pairs with the string-set accessors.
     */
    @Options.FieldValue(type = String[].class)
    HOME_POPUPWINDOW_SET,
    @Options.FieldValue(type = String.class)
    DETAIN_STR,
}
