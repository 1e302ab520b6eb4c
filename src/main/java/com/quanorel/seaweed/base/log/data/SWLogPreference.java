/*
 * Declares the logging switches and thresholds as Options constants, each with a default from its
 * FieldValue annotation. Each of the four log kinds (stat, event, debug, error) has an ENABLE flag
 * checked before a message is written, an UPLOAD flag checked before files are sent, and an
 * UPLOAD_SIZE byte threshold.
 */
package com.quanorel.seaweed.base.log.data;

import com.quanorel.android.init.annotation.Options;

@Options.TypeMode(mode = 0)
public enum SWLogPreference implements Options {
	@Options.FieldValue(booleanValue = true, type = boolean.class)
	STAT_ENABLE,
	@Options.FieldValue(booleanValue = true, type = boolean.class)
	STAT_UPLOAD,
	@Options.FieldValue(intValue = 1024 * 2, type = int.class)
	STAT_UPLOAD_SIZE, //2K

	@Options.FieldValue(booleanValue = true, type = boolean.class)
	EVENT_ENABLE,
	@Options.FieldValue(booleanValue = true, type = boolean.class)
	EVENT_UPLOAD,
	@Options.FieldValue(intValue = 1024 * 100, type = int.class)
	EVENT_UPLOAD_SIZE,

	@Options.FieldValue(booleanValue = false, type = boolean.class)
	DEBUG_ENABLE,
	@Options.FieldValue(booleanValue = false, type = boolean.class)
	DEBUG_UPLOAD,
	@Options.FieldValue(intValue = 1024 * 100, type = int.class)
	DEBUG_UPLOAD_SIZE,

	@Options.FieldValue(booleanValue = true, type = boolean.class)
	ERROR_ENABLE,
	@Options.FieldValue(booleanValue = false, type = boolean.class)
	ERROR_UPLOAD,
	/**
	 * Two megabytes, so error files may grow far past the 100 KB event and debug limits before a
	 * size-triggered upload.
	 */
	@Options.FieldValue(intValue = 1024 * 1024 * 2, type = int.class)
	ERROR_UPLOAD_SIZE,
}
