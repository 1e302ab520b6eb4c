/*
 * A single log record that is both its own JSON output and a Parcelable. RLogger fills the public
 * fields, toLogJson rebuilds the JSON keys from them, and the parcel methods carry the fields
 * across processes. Instances come from RLogger's pool, including those rebuilt from a parcel, so
 * they are reused and their state must be cleared between records.
 */
package com.quanorel.seaweed.base.log;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SWLogMessage extends JSONObject implements Parcelable {
    public static final Creator<SWLogMessage> CREATOR = new Creator<SWLogMessage>() {

        @Override
        public SWLogMessage createFromParcel(Parcel source) {
            // Takes an instance from the pool rather than allocating one, the same way RLogger.log
            // obtains messages.
            SWLogMessage message = RLogger.obtainMessage();
            message.readFromParcel(source);
            return message;
        }

        @Override
        public SWLogMessage[] newArray(int size) {
            return new SWLogMessage[size];
        }
    };

    public int level = RLog.TYPE_DEBUG;
    public String pageName;
    public String eventName;
    public Object[] params;
    public String message;
    public Throwable throwable;


    /**
     * Flattens varargs into json: a Map adds all its entries, a String is a key that takes the
     * next element as its value, a nested array is expanded recursively, and nulls are skipped.
     * Example: ("id", 5, map {a=1}) reads "id" and 5 and puts id=5, then reads the map and puts
     * a=1, ending with i at 3.
     */
    public static void fillParams(JSONObject json, Object[] param) throws JSONException {
        if (param != null && param.length > 0) {
            int i = 0;
            do {
                Object next = param[i++];
                // In a do-while, continue jumps to the loop test, and i has already been advanced.
                if (next == null) {
                    continue;
                }
                if (next instanceof Map) {
                    Map map = (Map) next;
                    Set keys = map.keySet();
                    for (Object key : keys) {
                        json.put(String.valueOf(key), map.get(key));
                    }
                } else if (next instanceof String) {
                    String key = (String) next;
                    // A trailing key with no value, such as ("k"), throws here.
                    if (i >= param.length) {
                        throw new IllegalArgumentException("key and value must be pair , can't just add a key not follow a value");
                    }
                    next = param[i++];
                    Class tmp = next.getClass();
                    // Any other value type, such as a Date or a List, throws instead of being
                    // turned into a string.
                    if (tmp == Integer.TYPE || tmp == Integer.class || tmp == Long.TYPE || tmp == Long.class
                            || tmp == Byte.TYPE || tmp == Byte.class || tmp == Boolean.TYPE || tmp == Boolean.class
                            || tmp == Character.TYPE || tmp == Character.class || tmp == Float.TYPE || tmp == Float.class
                            || tmp == Double.TYPE || tmp == Double.class || tmp == Short.TYPE || tmp == Short.class
                            || tmp == String.class || tmp == CharSequence.class) {
                        json.put(key, next);
                    } else {
                        throw new IllegalArgumentException("value's type is not correct" +
                                "it must be string or original type like int or long");
                    }
                } else if (next instanceof Object[]) {
                    SWLogMessage.fillParams(json, (Object[]) next);
                } else {
                    throw new IllegalArgumentException("log params must be like this :key , value,..., Map<String,Object>; and key must be string ,map don't need a key。");
                }

            } while (i < param.length);
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other misaligns every later field.
     */
    private void readFromParcel(Parcel in) {
        level = in.readInt();
        pageName = in.readString();
        eventName = in.readString();
        message = in.readString();
        throwable = (Throwable) in.readSerializable();
        params = in.readArray(getClass().getClassLoader());
    }

    void reset() {
        level = RLog.TYPE_DEBUG;
        pageName = null;
        eventName = null;
        message = null;
        throwable = null;
        params = null;
    }

    public String toLogJson(long logId) throws JSONException {
        // A pooled instance still holds the keys of its previous record, so all of them are
        // cleared before the new ones are added.
        for (Iterator<String> itr = keys(); itr.hasNext(); ) {
            itr.next();
            itr.remove();
        }
        this.put("log_id", logId);
        this.put("event_name", this.eventName);
        this.put("time_stamp", System.currentTimeMillis());
        RLog.LogListener listener = RLog.getListener();
        if (listener != null) {
            // The listener may add or change keys; params, message and throwable are set after it
            // returns, so same-named keys it added are overwritten or removed.
            listener.onLogMessage(this);
        }
        JSONObject log = new JSONObject();
        log.put("pagename", pageName);
        fillParams(log, params);
        this.put("params", log);
        if (message != null) {
            this.put("message", message);
        } else {
            remove("message");
        }
        if (throwable != null) {
            // Only the throwable's message is kept, not its type or stack trace.
            this.put("throwable", throwable.getMessage());
        } else {
            remove("throwable");
        }
        // super.toString gives the compact JSON text of the keys just built.
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(pageName);
        dest.writeString(eventName);
        dest.writeString(message);
        dest.writeSerializable(throwable);
        dest.writeArray(params);
    }

}
