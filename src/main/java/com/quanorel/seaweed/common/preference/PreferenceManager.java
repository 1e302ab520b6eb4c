/*
 * Facade over one NullPreferenceDbProvider. Every getter and setter forwards to the same store,
 * and the "public" variants differ only in taking SWAppPublicPreference keys instead of
 * SWAppPreference. The instance is created on the first getInstance call. applyBaseUrls copies two
 * stored public strings into AppConfig.baseUrl and the RLog prefix, so it only reflects values
 * already stored when it runs.
 */
package com.quanorel.seaweed.common.preference;

import com.quanorel.seaweed.base.log.RLog;
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference;
import com.quanorel.seaweed.common.config.data.kv.SWAppPublicPreference;
import com.quanorel.seaweed.common.core.base.BaseManager;
import com.quanorel.seaweed.common.core.constant.AppConfig;
import com.quanorel.seaweed.common.preference.store.NullPreferenceDbProvider;

public class PreferenceManager extends BaseManager {

    /**
     * Stays null until the first getInstance call creates the instance.
     */
    private static PreferenceManager instance = null;

    private final NullPreferenceDbProvider preferenceStore;

    private PreferenceManager() {
        this.preferenceStore = obtainDataProvider(NullPreferenceDbProvider.class);
    }

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public boolean getBoolean(SWAppPreference swPreference) {
        return preferenceStore.getBoolean(swPreference);
    }

    public boolean getPublicBoolean(SWAppPublicPreference swAppPublicPreference) {
        return preferenceStore.getBoolean(swAppPublicPreference);
    }

    public Object getPublicObject(SWAppPublicPreference swAppPublicPreference) {
        return preferenceStore.getObject(swAppPublicPreference);
    }

    public String getString(SWAppPreference swPreference) {
        return preferenceStore.getString(swPreference);
    }

    public String getPublicString(SWAppPublicPreference swPreference) {
        return preferenceStore.getString(swPreference);
    }

    /**
     * Reads the stored values on each call, so calling it again after putPublicString picks up new
     * URLs.
     */
    public void applyBaseUrls() {
        AppConfig.baseUrl = PreferenceManager.getInstance()
                .getPublicString(SWAppPublicPreference.BASE_REQUEST_URL);
        RLog.setPrefix(PreferenceManager.getInstance()
                .getPublicString(SWAppPublicPreference.BASE_REPORT_URL));
    }

    public void putBoolean(SWAppPreference swPreference, boolean value) {
        preferenceStore.putBoolean(swPreference, value);
    }

    /**
     * Writes to the same store as putBoolean, and the key's enum type picks the overload.
     */
    public void putPublicBoolean(SWAppPublicPreference appPreference, boolean value) {
        preferenceStore.putBoolean(appPreference, value);
    }

    public void putPublicObject(SWAppPublicPreference swAppPublicPreference, Object value) {
        preferenceStore.putObject(swAppPublicPreference, value);
    }

    public void putString(SWAppPreference swPreference, String value) {
        preferenceStore.putString(swPreference, value);
    }

    public void putPublicString(SWAppPublicPreference swPreference, String value) {
        preferenceStore.putString(swPreference, value);
    }
}
