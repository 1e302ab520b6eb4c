package com.quanorel.seaweed.common.main.controller;

import com.quanorel.android.init.annotation.Options;

import java.util.HashSet;

@Options.TypeMode(mode = 0)
public enum SWAppConfig implements Options {
    /**
     * Declares each key's value type; HashSet pairs with the string-set accessors.
     */
    @Options.FieldValue(type = HashSet.class)
    HOME_POPUPWINDOW_SET,
    @Options.FieldValue(type = String.class)
    DETAIN_STR,
}
