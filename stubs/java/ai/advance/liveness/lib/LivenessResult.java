/*
 * Stand-in for the liveness SDK's result holder (ai.advance.liveness.lib.LivenessResult), a
 * device-bound outside SDK that no registry serves. SWLivenessActivity (the stand-in) fills it;
 * the members keep the names the app calls: q() = the check passed, j() = the error message.
 */
package ai.advance.liveness.lib;

import android.graphics.Bitmap;

public final class LivenessResult {
    private static boolean success;
    private static String errorCode;
    private static String errorMessage;
    private static Bitmap livenessBitmap;

    private LivenessResult() {
    }

    /** Records the outcome of the last check; a null code means it passed. */
    public static void set(String code, String message, Bitmap bitmap) {
        success = code == null;
        errorCode = code;
        errorMessage = message;
        livenessBitmap = bitmap;
    }

    public static boolean q() {
        return success;
    }

    public static String j() {
        return errorMessage;
    }

    public static String getErrorCode() {
        return errorCode;
    }

    public static Bitmap getLivenessBitmap() {
        return livenessBitmap;
    }
}
