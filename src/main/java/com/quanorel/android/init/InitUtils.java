/*
 * Static helpers built on Init's Application and a shared Gson instance. Gson is configured once
 * in the static block, with an ordinal-based enum adapter and a lenient boolean adapter. Other
 * helpers cover dp/px conversion, device and network queries, process checks, cached version info,
 * MD5 hex strings, recursive JSONObject merging and random strings. The helpers that call
 * Init.getApplication throw until Init has been initialized.
 */
package com.quanorel.android.init;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class InitUtils {

	/**
	 * -1 marks "not yet read". A failed lookup leaves it at -1, so the next call tries again.
	 */
	private static int versionCode = -1;
	private static String versionName;

	/**
	 * 62 characters; randomString picks each output character from here.
	 */
	private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	// ===========================================================
	// Fields
	// ===========================================================
	// Writes enums as their ordinal index and reads them back from it
	static final TypeAdapterFactory ENUM_ADAPTER_FACTORY = new TypeAdapterFactory() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			Class<? super T> rawType = type.getRawType();
			if (!rawType.isEnum()) {
				// Returning null tells Gson that this factory does not handle the type, so Gson
				// moves on to other adapters.
				return null;
			}

			final Object[] constants = rawType.getEnumConstants();

			return new TypeAdapter<T>() {
				public T read(JsonReader reader) throws IOException {
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
						return null;
					}

					// The number is used as an index into the enum's declared constants. With
					// constants A, B, C, the value 2 reads as C, and a number outside that range
					// throws.
					return (T) constants[reader.nextInt()];
				}

				public void write(JsonWriter writer, T value) throws IOException {
					if (value != null) {
						int index = 0;
						// The index is found by matching toString. If no constant matches, index
						// stays 0.
						for (int ci = 0; ci < constants.length; ci++) {
							if (constants[ci].toString().equals(value.toString())){
								index = ci;
								break;
							}
						}

						writer.value(index);
					} else {
						writer.nullValue();
					}
				}
			};
		}
	};

	// Reads booleans from booleans, numbers or strings and writes them as 1 / 0
	static final TypeAdapter<Boolean> BOOLEAN_ADAPTER = new TypeAdapter<Boolean>() {
		public Boolean read(JsonReader reader) throws IOException {
			JsonToken peek = reader.peek();

			switch (peek) {
			case BOOLEAN:
				return reader.nextBoolean();
			case NULL:
				reader.nextNull();
				return false;
			case NUMBER:
				// Any non-zero integer is true, so 2 gives true and 0 gives false.
				return (reader.nextInt() == 0 ? false : true);
			case STRING:
				// parseBoolean gives true only for "true" in any case, so the string "1" reads as
				// false.
				return Boolean.parseBoolean(reader.nextString());
			default:
				throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
			}
		}

		public void write(JsonWriter writer, Boolean value) throws IOException {
			if (value == null) {
				writer.nullValue();
			} else {
				// Writing 1 or 0 lets the NUMBER case above read the value back.
				writer.value(value ? 1 : 0);
			}
		}
	};

	private static Gson gson = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	static {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapterFactory(ENUM_ADAPTER_FACTORY);
		builder.registerTypeAdapter(Boolean.class, BOOLEAN_ADAPTER);
		// Registering for both the boxed and the primitive class makes fields of either type go
		// through the adapter.
		builder.registerTypeAdapter(boolean.class, BOOLEAN_ADAPTER);
		gson = builder.create();
	}

	private InitUtils() {

	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static Gson getGson() {
		return gson;
	}

	public static int dp2px(float dpValue) {
		final float scale = Init.getApplication().getResources().getDisplayMetrics().density;

		// Adding 0.5 before the int cast rounds positive results half up. For example, 3dp at
		// density 1.5 is 4.5, plus 0.5 is 5.0, so the result is 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public static String getDeviceId() {
		Context context = Init.getApplication();

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Any exception, including a missing permission, is turned into a null result.
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMacAddress() {
		Context context = Init.getApplication();

		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			return info.getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getNullString() {
		return null;
	}

	public static String getProcessName(int pid) {
		Context context = Init.getApplication();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();

		if (runningApps != null) {
			for (RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		}

		// A pid that is not listed gives a name such as "Process_1234".
		return String.format("Process_%s", pid);
	}

	public static String getUniqueId() {
		Context context = Init.getApplication();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Fallback order: ANDROID_ID, then the SIM serial, the MAC address, the device id and
		// finally Build.FINGERPRINT. The first non-empty value is hashed.
		if (TextUtils.isEmpty(id)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (tm != null) {
				id = tm.getSimSerialNumber();
			}
		}

		if (TextUtils.isEmpty(id)) {
			id = getMacAddress();
		}

		if (TextUtils.isEmpty(id)) {
			id = getDeviceId();
		}

		if (TextUtils.isEmpty(id)) {
			id = Build.FINGERPRINT;
		}

		// The result is a 32-character lowercase hex MD5, so the raw identifier is not returned.
		return md5(id);
	}

	public static int getVersionCode() {
		Context context = Init.getApplication();

		if (versionCode < 0) {
			PackageManager packageManager = context.getPackageManager();

			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// Init.isReleased also calls check. The error is logged only when the config is
				// not marked as a release.
				if (!Init.isReleased()) {
					Log.e("InitUtl", "获取version name 出错!", e);
				}
			}
		}

		return versionCode;
	}

	public static String getVersionName() {
		Context context = Init.getApplication();

		// The value is cached once non-empty; a null or empty name triggers another lookup.
		if (TextUtils.isEmpty(versionName)) {
			PackageManager packageManager = context.getPackageManager();

			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				if (!Init.isReleased()) {
					Log.e("InitUtl", "获取version name 出错!", e);
				}
			}
		}

		return versionName;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static boolean isIntentAvailable(Intent intent) {
		final PackageManager packageManager = Init.getApplication().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// True when at least one activity matches with MATCH_DEFAULT_ONLY.
		return ((list != null) && !list.isEmpty());
	}

	public static boolean isMainProcess() {
		Context context = Init.getApplication();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
		String packageName = context.getPackageName();
		int pid = android.os.Process.myPid();

		// When the system returns no process list, the result is false.
		if (runningApps == null) {
			return false;
		}
		for (RunningAppProcessInfo procInfo : runningApps) {
			// Both pid and name must match, so a secondary process named "package:sub" is not the
			// main process.
			if ((procInfo.pid == pid) && packageName.equals(procInfo.processName)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) Init.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		return ((info != null) && info.isConnectedOrConnecting());
	}

	// true if cls is type, extends it, or one of its classes directly implements it
	public static boolean isSubclassOf(Class cls, Class type) {
		while (true) {
			if (cls == type) {
				return true;
			}

			Class[] ifcs = cls.getInterfaces();

			for (Class ifc: ifcs) {
				if (ifc == type) {
					return true;
				}
			}

			cls = cls.getSuperclass();

			// The walk stops before Object, so passing Object.class as type matches only when cls
			// is Object itself; an interface, Object or a primitive has no superclass left.
			if (cls == null || cls == Object.class) {
				return false;
			}
		}
	}

	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) Init.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Reports connected only, not connecting, which differs from isNetworkConnected.
		return info.isConnected();
	}

	public static String md5(String content) {
		// Null or empty input returns an empty string without hashing.
		if (TextUtils.isEmpty(content)){
			return "";
		}

		return md5Bytes(content.getBytes(StandardCharsets.UTF_8));
	}

	public static String md5Bytes(byte[] contentBytes) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();
			messageDigest.update(contentBytes);

			byte [] byteArray = messageDigest.digest();
			StringBuilder md5StrBuilder = new StringBuilder();

			for (byte b : byteArray) {
				// Single hex digits are left-padded with 0 so each byte gives two characters. For
				// example, byte 0x0A becomes "0a", and 16 digest bytes give 32 characters.
				if (Integer.toHexString(0xFF & b).length() == 1) {
					md5StrBuilder.append("0").append(Integer.toHexString(0xFF & b));
				} else {
					md5StrBuilder.append(Integer.toHexString(0xFF & b));
				}
			}

			return md5StrBuilder.toString();
		} catch (Exception ex) {
			// Any failure, such as MD5 being unavailable, returns null.
			return null;
		}
	}

	/**
	 * Merge json {@code b} into {@code a}.
	 * <p>
	 * 仅限{@link JSONObject} 非JSONArray时，进行合并
	 */
	public static JSONObject mergeJson(JSONObject a, JSONObject b) throws JSONException {
		if (a == null) {
			// When a is null, b itself is returned unchanged. Otherwise a is changed in place and
			// returned.
			return b;
		}

		Iterator<String> iter = b.keys();

		while (iter.hasNext()) {
			String key = iter.next();
			Object bVal = b.get(key);

			// isNull is true both for an absent key and for JSONObject.NULL, so b's value fills
			// either gap.
			if (a.isNull(key)) {
				a.put(key, bVal);
			} else if (bVal instanceof JSONObject) {
				Object aVal = a.get(key);

				if (aVal instanceof JSONObject) {
					// Nested objects are merged recursively. If a holds a non-object under this
					// key, a keeps its value.
					a.put(key, mergeJson((JSONObject) aVal, (JSONObject) bVal));
				}
			} else {
				// here are constraints, only handle is same type
				if (a.get(key).getClass() == bVal.getClass()) {
					a.put(key, bVal);
				}
			}
		}

		return a;
	}

	public static int px2dp(float pxValue) {
		final float scale = Init.getApplication().getResources().getDisplayMetrics().density;

		// Same half-up rounding as dp2px. For example, 5px at density 2 is 2.5, plus 0.5 is 3.0,
		// so the result is 3.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String randomString(int length) {
		StringBuffer sb = new StringBuffer();
		Random random = new Random();

		for (int i = 0; i < length; i++) {
			// nextInt(62) picks a uniform index into ALPHABET. A length of 0 or below gives an
			// empty string.
			sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
		}

		return sb.toString();
	}

	public static String toJson(Object src) {
		return gson.toJson(src);
	}

}
