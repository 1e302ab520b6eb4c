/*
 * Drives the camera screen through permission handling, camera switching, shooting, retaking and
 * saving, and the ID card screen through taking and uploading its photo. Setup declares a camera
 * feature with cameras at ids 0 and 1 so the shadow camera can open either. Because there is no
 * real surface or lens, openSurface calls the preview's surface callbacks and shoot presses the
 * shutter and then fires the autofocus callback. The photo file passed in the intent is where a
 * kept photo is written; a path that cannot be written ends in RESULT_CANCELED.
 */
package com.quanorel.seaweed.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.server.StubServer;
import com.quanorel.seaweed.server.UserEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraActivitySWTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File photo = new File(app.getCacheDir(), "photo.jpg");

    @Before
    public void setUp() {
        // Registers one CameraInfo for each facing value 0 and 1, so both the back and the front
        // camera can be opened.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /**
     * The boolean decides which control bar is used: with true the controls sit in
     * camera_action_idc, with false in camera_action_portrait.
     */
    private CameraActivitySW start(boolean portrait) {
        return Robolectric.buildActivity(CameraActivitySW.class,
                CameraActivitySW.createIntent(app, portrait, photo)).setup().get();
    }

    /** Shoots through the shutter and the autofocus callback. */
    static void shoot(Activity activity, int container) {
        View actions = activity.findViewById(container);
        actions.findViewById(R.id.take_photo).performClick();
        // The camera is read from the activity's private field "camera", and a successful
        // autofocus callback is delivered on it.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }

    /** Opens the camera as the preview surface would. */
    static void openSurface(Activity activity) {
        SurfaceView preview = activity.findViewById(R.id.preview);
        // Calls surfaceCreated on every callback registered with the preview's fake holder, which
        // is where the screen opens its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    @Test
    public void asksForTheCameraThenTakesRetakesAndKeepsAPhotoWithEitherCamera() {
        CameraActivitySW activity = start(false);
        // Starting without the permission makes the screen request CAMERA first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported through the permission result callback, as the system would.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        openSurface(activity);
        // The front camera opens first, and the toggle switches to the back one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        View actions = activity.findViewById(R.id.camera_action_portrait);
        actions.findViewById(R.id.toggle_view).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        shoot(activity, R.id.camera_action_portrait);
        // After a shot, the retry control becomes visible; pressing it hides it again for a new
        // shot.
        assertEquals(View.VISIBLE, actions.findViewById(R.id.retry_view).getVisibility());
        actions.findViewById(R.id.retry_view).performClick();
        assertEquals(View.INVISIBLE, actions.findViewById(R.id.retry_view).getVisibility());
        shoot(activity, R.id.camera_action_portrait);
        // Pressing the shutter again after a shot keeps the photo: the screen finishes with
        // RESULT_OK and the file is no longer empty.
        actions.findViewById(R.id.take_photo).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing() && photo.length() > 0);
    }

    @Test
    public void aPermanentRefusalOpensTheAppSettingsDialog() {
        CameraActivitySW activity = start(true);
        // A denial here starts the app settings dialog holder activity from EasyPermissions.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeCancels() {
        // The permission is granted before start so that no request is made and the camera can
        // open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivitySW activity = start(true);
        activity.findViewById(R.id.camera_action_idc).findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // A photo that cannot be written is no photo.
        Activity unsaved = Robolectric.buildActivity(CameraActivitySW.class,
                CameraActivitySW.createIntent(app, true, new File(app.getCacheDir(), "missing/photo.jpg"))).setup().get();
        // The same permission grant covers this second screen, whose photo path lies in a
        // directory that does not exist.
        openSurface(unsaved);
        shoot(unsaved, R.id.camera_action_idc);
        unsaved.findViewById(R.id.camera_action_idc).findViewById(R.id.take_photo).performClick();
        assertTrue(unsaved.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unsaved).getResultCode());
    }

    @Test
    public void takesTheKtpPhotoWithTheCameraAndUploadsIt() throws Exception {
        // This test starts and logs in its own stub server and stops it at the end.
        StubServer server = VerifyTestSupport.startAndLogin();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        IDCardActivitySW activity = Robolectric.setupActivity(IDCardActivitySW.class);
        // Taking the photo from the ID card screen opens the landscape camera screen for a result.
        activity.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LandScapeCameraActivitySW.class.getName(), camera.intent.getComponent().getClassName());

        Activity shot = Robolectric.buildActivity(LandScapeCameraActivitySW.class, camera.intent).setup().get();
        openSurface(shot);
        shoot(shot, R.id.camera_action_idc);
        shot.findViewById(R.id.camera_action_idc).findViewById(R.id.take_photo).performClick();
        // Only the camera's result code is passed back, with no data intent.
        shadowOf(activity).receiveResult(camera.intent, shadowOf(shot).getResultCode(), null);

        // After the upload the ID card screen finishes with RESULT_OK; the server holds ktp_photo,
        // and the id card step is 1 locally and on the server.
        StubServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(VerifyTestSupport.user.data.get("ktp_photo"));
        assertEquals(1, UserManager.getInstance().getVerifyValue(SWVerifyItem.ID_CARD));
        assertEquals(1, (int) UserEndpoints.status(VerifyTestSupport.user).get("id_card"));
        server.stop();
    }
}
