/*
 * Typed key-value storage over SharedPreferences in which each key is an enum constant whose
 * Options.FieldValue annotation declares the value type and default, paired with a DbHelper that
 * the subclass builds for the current user id. Getters and setters look up the annotation, cached
 * per constant, and the preferences file, cached per enum class. They check the declared type
 * outside release builds, then read or write under the constant's name. init must run before any
 * access, and reopen rebinds the files and, optionally, the helper to a new id.
 */
package com.quanorel.android.init.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quanorel.android.init.Init;
import com.quanorel.android.init.annotation.Options;
import com.quanorel.android.init.orm.DbHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class PreferenceStore<E extends DbHelper> {
    private static final String TAG = "KeyValueStorage";

    /**
     * Could be reopen if version changed
     */
    private volatile E dbHelper;
    private Context context;
    /**
     * Id that per-id preference files and the helper are bound to; set by init and reopen and read
     * by the registry through getUserId.
     */
    private long userId;
    /**
     * Copied from Init at init time; when true, type mismatches and missing fields are tolerated
     * instead of throwing.
     */
    private boolean isReleased;
    /**
     * When false, reopen keeps the existing helper; subclasses change it through
     * setReopenOnChange.
     */
    private boolean reopenOnChange = true;

    /**
     * One SharedPreferences per enum class, cleared whenever the id changes so that files are
     * reopened under the new name.
     */
    private final Map<Class<? extends Enum>, SharedPreferences> preferencesByClass =
            new HashMap<>();

    /**
     * Per-constant annotation cache; it survives reopen because annotations do not depend on the
     * id.
     */
    private final Map<Enum<? extends Options>, Options.FieldValue> annotationCache =
            new HashMap<>();

    /**
     * Finds the annotation on the public field that backs the enum constant, looked up by the
     * constant's name. A constant without an annotation caches null, which reads as a miss, so
     * reflection repeats on every call for it. A missing field throws outside release builds and
     * otherwise logs and returns null.
     */
    private Options.FieldValue findAnnotation(Enum<? extends Options> keyName) {
        Options.FieldValue annotation = annotationCache.get(keyName);
        if (annotation == null) {
            Class<? extends Enum> clazz = keyName.getClass();

            Field field;
            try {
                field = clazz.getField(keyName.name());
                annotation = field.getAnnotation(Options.FieldValue.class);
                annotationCache.put(keyName, annotation);
            } catch (NoSuchFieldException e) {
                if (!isReleased) {
                    throw new RuntimeException(e);
                }
                Log.e(TAG, "get default value error");
            }
        }

        return annotation;
    }

    /**
     * Builds the file name from the package name and the enum's simple name; for example package
     * app.pkg, enum Settings and id 42 give app.pkg_Settings_42, or app.pkg_Settings when the
     * enum's TypeMode is MODE_OFF. The enum class is expected to carry Options.TypeMode.
     */
    private SharedPreferences getPreferences(Enum<? extends Options> keyName) {
        Class<? extends Enum> clazz = keyName.getClass();
        SharedPreferences prefs = preferencesByClass.get(clazz);
        if (prefs == null) {
            String fileName = context.getPackageName() + "_" + clazz.getSimpleName();
            Options.TypeMode tm = clazz.getAnnotation(Options.TypeMode.class);
            int mode = tm.mode();
            // MODE_OFF keeps one file for all ids, any other mode one file per id
            if (mode == Options.MODE_OFF) {
                prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            } else {
                prefs = context.getSharedPreferences(fileName + "_" + userId,
                        Context.MODE_PRIVATE);
            }
            preferencesByClass.put(clazz, prefs);
        }

        return prefs;
    }

    /**
     * Called by init and reopen to build the helper for the given id; when reopenOnChange is true,
     * reopen closes the previous helper before calling this again.
     */
    protected abstract E create(Context context, long userId);

    /**
     * clear the cached annotation values and preferences
     */
    public void clearCache() {
        // Only the caches are dropped; dbHelper and the stored values stay, and the next access
        // rereads annotations and reopens files.
        annotationCache.clear();
        preferencesByClass.clear();
    }

    /**
     * The default comes from the annotation's booleanValue, or false without an annotation, and a
     * value stored under the constant's name wins over it. The other typed getters follow the same
     * steps with their own fallback of zero or null.
     */
    public boolean getBoolean(Enum<? extends Options> keyName) {
        SharedPreferences prefs = getPreferences(keyName);
        Options.FieldValue annotation = findAnnotation(keyName);
        boolean defValue = false;
        if (annotation != null) {
            defValue = annotation.booleanValue();
            if (annotation.type() != boolean.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need boolean.class");
        }

        if (prefs == null) {
            if (!isReleased) {
                Log.e(TAG, "create share preference error!");
            }
        } else {
            defValue = prefs.getBoolean(keyName.name(), defValue);
        }

        return defValue;
    }

    public float getFloat(Enum<? extends Options> keyName) {
        SharedPreferences prefs = getPreferences(keyName);
        float defValue = 0F;
        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            defValue = annotation.floatValue();
            if (annotation.type() != float.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need float.class");
        }

        if (prefs == null) {
            if (!isReleased) {
                Log.e(TAG, "create share preference error!");
            }
        } else {
            defValue = prefs.getFloat(keyName.name(), defValue);
        }

        return defValue;
    }

    /**
     * Compared by the registry with its current version to decide whether to reopen.
     */
    public long getUserId()
    {
        return this.userId;
    }

    public int getInt(Enum<? extends Options> keyName) {
        SharedPreferences prefs = getPreferences(keyName);
        int defValue = 0;

        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            defValue = annotation.intValue();
            if (annotation.type() != int.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need int.class");
        }

        if (prefs == null) {
            if (!isReleased) {
                Log.e(TAG, "create share preference error!");
            }
        } else {
            defValue = prefs.getInt(keyName.name(), defValue);
        }

        return defValue;
    }

    public long getLong(Enum<? extends Options> keyName) {
        SharedPreferences prefs = getPreferences(keyName);
        long defValue = 0;

        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            defValue = annotation.longValue();
            if (annotation.type() != long.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need long.class");
        }

        if (prefs == null) {
            if (!isReleased) {
                Log.e(TAG, "create share preference error!");
            }
        } else {
            defValue = prefs.getLong(keyName.name(), defValue);
        }

        return defValue;
    }

    /**
     * Reverses putObject: the stored string is Base64-decoded and read back with Java
     * deserialization. A null or empty string, including an empty default, gives null, and any
     * decoding or class error is logged and also gives null.
     */
    public Object getObject(Enum<? extends Options> keyName) {
        try {
            String base64 = getString(keyName);
            if (TextUtils.isEmpty(base64)) {
                return null;
            }

            byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            Log.e("share", "readObject error", e);
        }

        return null;
    }

    public String getString(Enum<? extends Options> keyName) {
        SharedPreferences prefs = getPreferences(keyName);
        String defValue = null;

        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            defValue = annotation.stringValue();
            if (annotation.type() != String.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need float.class");
        }

        if (prefs == null) {
            if (!isReleased) {
                Log.e(TAG, "create share preference error!");
            }
        } else {
            defValue = prefs.getString(keyName.name(), defValue);
        }

        return defValue;
    }

    /**
     * The annotation's default array is copied into a new HashSet that is returned when nothing is
     * stored; with no annotation the result is an empty set rather than null.
     */
    public Set<String> getStringSet(Enum<? extends Options> keyName) {
        SharedPreferences prefs = getPreferences(keyName);
        String[] defValue = null;

        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            defValue = annotation.stringSetValue();
            if (annotation.type() != String[].class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need String[].class");
        }

        Set<String> set = new HashSet<>();
        if (defValue != null)
            set.addAll(Arrays.asList(defValue));

        if (prefs == null) {
            if (!isReleased) {
                Log.e(TAG, "create share preference error!");
            }
        } else {
            set = prefs.getStringSet(keyName.name(), set);
        }

        return set;
    }

    /**
     * Called by the registry right after reflective construction; it must run before any getter or
     * setter because getPreferences needs context. The version argument becomes userId, and the
     * release flag is read once here.
     */
    public void init(Context context, long version) {
        preferencesByClass.clear();

        this.context = context;
        this.userId = version;
        isReleased = Init.isReleased();
        dbHelper = create(context, version);
    }

    protected boolean isReopenOnChange() {
        return reopenOnChange;
    }

    /**
     * Preference files always switch to the new id. The dbHelper is rebuilt only if it is absent or
     * reopenOnChange is true; otherwise it stays bound to the previous id.
     */
    public void reopen(Context context, long userId) {
        // Clearing the file cache makes the next access open files named with the new id; values
        // written under the old id stay in their own files.
        preferencesByClass.clear();
        this.context = context;
        this.userId = userId;
        if (dbHelper == null) {
            dbHelper = create(context, userId);
        } else {
            if (isReopenOnChange()) {
                // The old helper is closed before its replacement is created.
                dbHelper.close();
                dbHelper = create(context, userId);
            }
        }
    }

    /**
     * Writes happen only when the constant has a FieldValue annotation; without one the call does
     * nothing. apply() updates the in-memory values at once and writes to disk in the background.
     * The other typed put methods follow the same pattern.
     */
    public void putBoolean(Enum<? extends Options> keyName, boolean newValue) {
        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            if (annotation.type() != boolean.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need boolean.class");
            SharedPreferences.Editor edit = getPreferences(keyName).edit();
            edit.putBoolean(keyName.name(), newValue);
            edit.apply();
            
        }
    }

    protected void setReopenOnChange(boolean reopenOnChange) {
        this.reopenOnChange = reopenOnChange;
    }

    public void putFloat(Enum<? extends Options> keyName, float newValue) {
        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            if (annotation.type() != float.class && !isReleased)
                throw new RuntimeException("defaultType is "
                        + annotation.type().getSimpleName()
                        + ", but need int.class");
            SharedPreferences.Editor edit = getPreferences(keyName).edit();
            edit.putFloat(keyName.name(), newValue);
            edit.apply();
        }
    }

    public void putInt(Enum<? extends Options> keyName, int newValue) {
        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            if (annotation.type() != int.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need int.class");
            SharedPreferences.Editor edit = getPreferences(keyName).edit();
            edit.putInt(keyName.name(), newValue);
            edit.apply();

        }
    }

    public void putLong(Enum<? extends Options> keyName, long newValue) {
        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            if (annotation.type() != long.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need long.class");
            SharedPreferences.Editor edit = getPreferences(keyName).edit();
            edit.putLong(keyName.name(), newValue);
            edit.apply();
        }
    }

    /**
     * Serializes the value with Java serialization, Base64-encodes the bytes and stores the text
     * through putString, so the key must be declared as String. A value that cannot be serialized
     * is logged and nothing is written.
     */
    public void putObject(Enum<? extends Options> keyName, Object value) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            String base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            putString(keyName, base64);
        } catch (Exception e) {
            Log.e("share", "saveObject error", e);
        }
    }

    public void putString(Enum<? extends Options> keyName, String newValue) {
        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            if (annotation.type() != String.class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need String.class");
            SharedPreferences.Editor edit = getPreferences(keyName).edit();
            edit.putString(keyName.name(), newValue);
            edit.apply();
        }
    }

    /**
     * The given set is stored as is under the constant's name; the key must be declared String[]
     * to match getStringSet.
     */
    public void putStringSet(Enum<? extends Options> keyName, Set<String> newValue) {
        Options.FieldValue annotation = findAnnotation(keyName);
        if (annotation != null) {
            if (annotation.type() != String[].class && !isReleased)
                throw new RuntimeException("defaultType is " +
                        annotation.type().getSimpleName() + ", but need String[].class");
            SharedPreferences.Editor edit = getPreferences(keyName).edit();
            edit.putStringSet(keyName.name(), newValue);
            edit.apply();
        }
    }
}
