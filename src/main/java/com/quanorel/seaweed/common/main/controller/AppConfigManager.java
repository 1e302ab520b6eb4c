/*
 * Gives one shared point for reading and writing app-wide settings keyed by SWAppConfig constants.
 * Every call is forwarded to the AppConfigStore obtained from getStore when the singleton is
 * built, so all callers share one backing store.
 */
package com.quanorel.seaweed.common.main.controller;

import com.quanorel.seaweed.common.core.base.BaseManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppConfigManager extends BaseManager {
    private static final AppConfigManager instance = new AppConfigManager();
    private final AppConfigStore store = getStore(AppConfigStore.class);

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() { return instance; }

    public String getString(SWAppConfig config) {
        return store.getString(config);
    }

    public Set getStringSet(SWAppConfig config) {
        return store.getStringSet(config);
    }

    public void setString(SWAppConfig config, String value) {
        store.putString(config, value);
    }

    /**
     * The varargs are copied into a HashSet before storing, so duplicates collapse and order is
     * lost: ("a", "a", "b") is stored as {"a", "b"}.
     */
    public void setStringSet(SWAppConfig config, String... values) {
        store.putStringSet(config, new HashSet<>(Arrays.asList(values)));
    }
}
