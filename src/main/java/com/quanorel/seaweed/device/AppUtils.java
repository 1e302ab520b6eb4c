/*
 * Static helpers built around one Application context that init stores, so init must run before
 * any method that touches the context, including the Prefs and DeviceIds calls made through it.
 * init also starts the advertising-id lookup, records the version and package name, and checks the
 * signing certificate against a fixed MD5 hash. getChannel settles the distribution channel once
 * and caches it. The rest is shared Gson JSON conversion, dp/px conversion, network type, and a
 * class-hierarchy test.
 */
package com.quanorel.seaweed.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import apk.channel.v2.reader.ChannelReader;
import com.quanorel.android.init.Init;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AppUtils {

    /**
     * One Gson instance shared by parseJson, parseJsonType and toJson.
     */
    private static final Gson gson = new Gson();
    private static String versionName;
    /**
     * Stays false until init computes it, and stays false if the package lookup there fails.
     */
    private static boolean signatureMatches = false;
    /**
     * Lowercase 32-character hex, the same form md5Hex returns, compared in init with the hash of
     * the first signing certificate.
     */
    private static final String expectedSignature = "37c5f570b51b6a463dfb52710b40193f";
    private static String packageName;
    /**
     * Set only by init; methods that read it throw NullPointerException if called before init.
     */
    private static Context context;
    /**
     * Empty means not yet resolved; getChannel stores the first non-empty result here.
     */
    private static String channel = "";

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive input: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dipToPx(float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T parseJsonType(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Tries the cached value, the build flavor, META-INF/channel_info in the APK, ChannelReader,
     * then "test"; the first non-empty result is cached, so the file reads happen at most once per
     * process.
     */
    public static String getChannel() {

        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        // With FLAVOR set as in BuildInfo, this branch returns on the first call, and the later
        // steps run only for an empty flavor.
        if (!TextUtils.isEmpty(BuildInfo.FLAVOR)) {
            channel = BuildInfo.FLAVOR;
            return channel;
        }


        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromApk();
        }

        if (TextUtils.isEmpty(channel)) {
            channel = ChannelReader.readChannel(context);
        }

        // Final fallback, so callers never get null or an empty string.
        if (TextUtils.isEmpty(channel)) {
            channel = "test";
        }

        return channel;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * With no active network this returns "other"; for mobile it returns NetworkInfo's subtype
     * name, e.g. "LTE", not a fixed label.
     */
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String netType = "";
        if (networkInfo == null) {
            return "other";
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            netType = "wimax";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            netType = networkInfo.getSubtypeName();
        } else {
            netType = "other";
        }
        return netType;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Scans every entry of the installed APK for META-INF/channel_info, matched
     * case-insensitively, and returns its last line; null when the entry is absent, empty or
     * unreadable.
     */
    private static String readChannelFromApk() {

        ZipFile zipfile = null;
        ZipInputStream zipinput = null;
        BufferedInputStream bi = null;

        String apk = AppUtils.getContext().getApplicationInfo().sourceDir;
        String line = null;
        String ret = null;

        try
        {
            zipfile = new ZipFile(apk);

            //find the channel file
            bi = new BufferedInputStream(new FileInputStream(apk));
            zipinput = new ZipInputStream(bi);

            Enumeration e = zipfile.entries();
            while (e.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if(entryName.equalsIgnoreCase("META-INF/channel_info"))
                {
                    // getSize is -1 when the size is unknown, so such entries are skipped along
                    // with empty ones.
                    if(entry.getSize() > 0)
                    {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        // Each line overwrites ret, so only the last line survives; a one-line
                        // file yields that line.
                        while ((line = br.readLine()) != null)
                        {
                            ret = line;
                        }
                        br.close();
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Close failures are swallowed so they cannot replace the value already read.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e2) {

                }
            }

            if (bi != null) {
                try {
                    bi.close();
                } catch (Exception e2) {

                }
            }

            if (zipinput != null) {
                try {
                    zipinput.closeEntry();
                } catch (Exception e2) {

                }
            }
        }

        return ret;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Must run once before other methods; the context is assigned first because getGaid reads
     * Prefs through getContext.
     */
    public static void init(Application application) {
        context = application;
        DeviceIds.getGaid();
        PackageManager manager = context.getPackageManager();
        // A NameNotFoundException is swallowed, leaving fields not yet set at null and
        // signatureMatches false.
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;

            packageName = context.getPackageName();
            // GET_SIGNATURES fills the signatures array; only the first certificate is hashed.
            PackageInfo mInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            String sign = AppUtils.md5Hex(mInfo.signatures[0].toByteArray());
            signatureMatches = expectedSignature.equals(sign);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    public static boolean isSignatureValid() {
        return signatureMatches;
    }

    /**
     * Reads the connectivity service through Init.getApplication, so it does not rely on
     * AppUtils.init having stored a context.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) Init.getApplication().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Walks the superclass chain, comparing each class and its directly declared interfaces.
     * ArrayList against List gives true. Interfaces reached only through another interface, such
     * as Iterable for ArrayList, give false, and the walk stops before Object.
     */
    public static boolean isSubclassOf(Class clazz, Class superClazz) {
        Class currentClazz = clazz;
        do {
            if (currentClazz == superClazz) {
                return true;
            }
            for (Class interfaceClass : currentClazz.getInterfaces()) {
                if (interfaceClass == superClazz) {
                    return true;
                }
            }
            currentClazz = currentClazz.getSuperclass();
        } while (currentClazz != null && currentClazz != Object.class);
        return false;
    }

    /**
     * Each byte becomes two lowercase hex digits, zero-padded: 0x0A gives "a", then "0a"; a
     * 16-byte MD5 gives 32 characters. Returns null if hashing throws.
     */
    protected static String md5Hex(byte[] in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(in);
            byte[] array = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; ++i) {
                // Masking maps negative bytes to 0-255, so -1 becomes "ff" rather than "ffffffff".
                int b = array[i] & 0xFF;
                if (Integer.toHexString(b).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(b));
                } else {
                    sb.append(Integer.toHexString(b));
                }
            }
            return sb.toString();
        } catch (Exception exception) {
        }
        return null;
    }

    /**
     * Same rounding as dipToPx: 28px at density 2.75 gives 10.18 + 0.5, cast to 10.
     */
    public static int pxToDip(float pxValue) {
        float scale = context.getResources()
                .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }
}
