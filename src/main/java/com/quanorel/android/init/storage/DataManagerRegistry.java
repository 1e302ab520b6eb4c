/*
 * Keeps one shared PreferenceStore per subclass for the whole process, created by reflection on
 * first request and bound to the current id held in version. setVersion pushes a new id to every
 * stored manager through reopen, and removeManager drops a manager and clears its caches. The
 * application context comes from Init when the singleton is first built.
 */
package com.quanorel.android.init.storage;

import android.content.Context;
import android.util.Log;

import com.quanorel.android.init.Init;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataManagerRegistry {
    private static final String TAG = "ContentManagerFactory";
    private static final DataManagerRegistry INSTANCE = new DataManagerRegistry();
    /**
     * Keyed by the concrete subclass; the synchronized wrapper guards single get, put and remove
     * calls, while compound steps also lock on the class object.
     */
    private final Map<Class<? extends PreferenceStore>, PreferenceStore> managers = Collections.synchronizedMap(new HashMap<>());
    private final Context context;
    private long version = 0;

    private DataManagerRegistry() {
        context = Init.getApplication();
    }

    public static DataManagerRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends PreferenceStore> T getManager(Class<T> clazz) {
        PreferenceStore instance = managers.get(clazz);
        if (instance == null) {
            synchronized (DataManagerRegistry.class) {
                instance = managers.get(clazz);
                if (instance == null) {
                    try {
                        // Subclasses need an accessible no-argument constructor; init then binds
                        // the new store to the current version before it is put in the map.
                        instance = clazz.newInstance();
                        instance.init(context, version);
                    } catch (InstantiationException e) {
                        Log.e(TAG, "create data manager instance error", e);
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "create data manager instance error", e);
                    }

                    managers.put(clazz, instance);
                } else {
                    // Reached only when another thread stored the manager between the unlocked and
                    // locked lookups; its id is compared with version and the store is reopened if
                    // they differ.
                    long oldVersion = instance.getUserId();
                    if (oldVersion != version) {
                        instance.reopen(context, version);
                    }
                }
            }
        }
        return (T) instance;
    }

    public <T extends PreferenceStore> void removeManager(Class<T> clazz) {
        PreferenceStore instance = managers.get(clazz);
        if (instance != null) {
            synchronized (DataManagerRegistry.class) {
                instance = managers.remove(clazz);
                if (instance != null) {
                    instance.clearCache();
                }
            }
        }
    }

    public void setVersion(long ver) {
        version = ver;
        synchronized (DataManagerRegistry.class) {
            for (PreferenceStore manager : managers.values()) {
                manager.reopen(context, ver);
            }
        }
    }
}
