/*
 * Stores strings in one private SharedPreferences file, shared by DeviceIds through the
 * package-private keys, with missing keys read as empty strings. Every access goes through
 * AppUtils.getContext, so AppUtils.init must have run first. loadStoredPair turns a JSON value
 * stored under a key into a two-string holder.
 */
package com.quanorel.seaweed.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class Prefs {

    private static final String PREFS_NAME = "sp_seaweed";


    static final String KEY_GAID = "gaid";
    static final String KEY_DEVICE_ID = "device_id";
    static final String KEY_ANDROID_ID = "android_id";



    private static StoredPair parseStoredPair(String json) {

        return new Gson().fromJson(json, StoredPair.class);
    }

    /**
     * An empty stored value gives a pair with both fields empty rather than null. Otherwise Gson's
     * result is returned, and a field missing from the JSON stays null.
     */
    public static StoredPair loadStoredPair(String key) {
        String storedJson = getValue(key);
        StoredPair result = new StoredPair();
        if(TextUtils.isEmpty(storedJson)) {
            result.primary = "";result.secondary = "";
        }else {
            result = parseStoredPair(storedJson);
        }
        return result;
    }

    public static class StoredPair {
        public String primary;
        public String secondary;
    }

    static String getValue(String key) {
        SharedPreferences prefs = AppUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    static void putValue(String key, String val) {
        SharedPreferences prefs = AppUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getValue already sees the new value.
        editor.apply();
    }
}
