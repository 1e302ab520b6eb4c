/*
 * Each key's FieldValue sets its type and its value before anything is written: an empty language,
 * IS_FIRST_IN true and VERIFIED false, so a fresh install starts as a first launch.
 */
package com.quanorel.seaweed.common.config.data.kv;

import com.quanorel.android.init.annotation.Options;

/**
 * App settings of this device, kept across logins.
 */
@Options.TypeMode(mode = 0)
public enum SWAppPreference implements Options {
    /**
     * 用户选择的语言，空为系统语言
     */
    @Options.FieldValue(stringValue = "", type = String.class)
    LOCAL_LANGUAGE,

    /**
     * 首次启动，激活上报后置为false
     */
    @Options.FieldValue(booleanValue = true, type = boolean.class)
    IS_FIRST_IN,

    @Options.FieldValue(booleanValue = false, type = boolean.class)
    VERIFIED,
}
