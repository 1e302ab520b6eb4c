/*
 * Stand-in for the liveness SDK's capture screen (ai.advance.liveness.sdk.activity), a
 * device-bound outside SDK that no registry serves. It does no face detection: with the camera
 * permission the check passes with a blank face frame, without it the check fails with its
 * message; both answer RESULT_OK, and only a user who backs out leaves RESULT_CANCELED. The
 * outcome is left in LivenessResult, as the SDK does.
 */
package ai.advance.liveness.sdk.activity;

import ai.advance.liveness.lib.LivenessResult;
import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

public class SWLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            LivenessResult.set(null, null, Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
        } else {
            LivenessResult.set("NO_CAMERA_PERMISSION", "Camera permission denied", null);
        }
        setResult(RESULT_OK);
        finish();
    }
}
