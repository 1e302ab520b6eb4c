/*
 * Mutable holder for the settings Init reads from its properties asset. It gives each setting's
 * key name and the field default that stays in place when no asset value is loaded.
 */
package com.quanorel.android.init;

import android.util.Log;

public class InitConfig {

	// ===========================================================
	// Constants
	// ===========================================================
	
	public static final String	KEY_RELEASE					= "release";				// 正式发布版本
	public static final String	KEY_FILE_LOG_LEVEL			= "file_log_level";			// log文件中log级别
	public static final String	KEY_WORK_THREAD_COUNT		= "work_thread_count";		// Task线程池基础工作个数
	public static final String	KEY_MAX_WORK_THREAD_COUNT	= "max_work_thread_count";	// Task线程池最大工作个数

	// ===========================================================
	// Fields
	// ===========================================================

	public boolean release = false;									// 正式发布版本
	public int fileLogLevel = Log.WARN;								// log文件中log级别
	public int workThreadCount = 5;									// Task线程池基础工作个数
	/**
	 * Init.load falls back to 20, not 15, when the asset lacks this key.
	 */
	public int maxWorkThreadCount = 15;								// Task线程池最大工作个数

}
