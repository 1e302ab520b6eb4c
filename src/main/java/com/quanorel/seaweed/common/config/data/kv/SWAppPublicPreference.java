/*
 * Both URLs default to empty. A non-empty BASE_REQUEST_URL is what makes SWApplication apply the
 * stored addresses at start, and BASE_REPORT_URL backs RLog's prefix for log uploads.
 */
package com.quanorel.seaweed.common.config.data.kv;

import com.quanorel.android.init.annotation.Options;

/**
 * Server addresses and the configuration objects delivered by the server. Objects are stored as
 * Base64 text, so their keys are String-typed.
 */
@Options.TypeMode(mode = 0)
public enum SWAppPublicPreference implements Options {
    @Options.FieldValue(stringValue = "", type = String.class)
    BASE_REQUEST_URL,

    @Options.FieldValue(stringValue = "", type = String.class)
    BASE_REPORT_URL,

    @Options.FieldValue(type = String.class)
    NOTICE_DIALOG_OBJ,

    @Options.FieldValue(type = String.class)
    UPGRADE_DIALOG_OBJ,
}
