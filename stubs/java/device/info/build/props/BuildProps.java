/*
 * Stand-in for the outside library device.info.build.props (not served by any registry): each
 * accessor returns the android.os.Build value of the same name.
 */
package device.info.build.props;

import android.os.Build;

public final class BuildProps {
    private BuildProps() {
    }

    public static String board() { return Build.BOARD; }

    public static String brand() { return Build.BRAND; }

    @SuppressWarnings("deprecation")
    public static String cpuAbi() { return Build.CPU_ABI; }

    public static String device() { return Build.DEVICE; }

    public static String display() { return Build.DISPLAY; }

    public static String host() { return Build.HOST; }

    public static String id() { return Build.ID; }

    public static String manufacturer() { return Build.MANUFACTURER; }

    public static String model() { return Build.MODEL; }

    public static String product() { return Build.PRODUCT; }

    public static String tags() { return Build.TAGS; }

    public static String type() { return Build.TYPE; }

    public static String user() { return Build.USER; }
}
