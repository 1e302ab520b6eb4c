/*
 * Runs once per process before other components, and each step relies on the ones above it.
 */
package com.quanorel.seaweed;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.quanorel.android.init.Init;
import com.quanorel.android.init.task.WorkHandler;
import com.quanorel.seaweed.base.log.RLog;
import com.quanorel.seaweed.common.config.data.kv.SWAppPublicPreference;
import com.quanorel.seaweed.common.login.LoginManager;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.quanorel.seaweed.device.AppUtils;

import java.io.File;

/**
 * Starts the framework before any screen or manager runs: config, the background worker threads,
 * device values, the event log, the stored server address and the first-launch activation.
 */
public class SWApplication extends Application {

    public static final String INIT_CONFIG = "init.properties";

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because the steps below read what it sets up, such as Init.isReleased.
        Init.init(this, INIT_CONFIG);
        // The worker threads start before any manager, LoginManager included, can queue background
        // work.
        new WorkHandler().start();
        AppUtils.init(this);
        // Log files go under the cache directory's log folder. The flag is true only when
        // Init.isReleased is false.
        RLog.init(this, new File(getCacheDir(), "log").getPath(), !Init.isReleased());
        PreferenceManager preferences = PreferenceManager.getInstance();
        // Saved addresses are applied only when a request URL is stored, and they are applied
        // before LoginManager starts.
        if (!TextUtils.isEmpty(preferences.getPublicString(SWAppPublicPreference.BASE_REQUEST_URL))) {
            preferences.applyBaseUrls();
        }
        LoginManager.getInstance().onAppStart();
        Adjust.onCreate(new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION));
    }
}
