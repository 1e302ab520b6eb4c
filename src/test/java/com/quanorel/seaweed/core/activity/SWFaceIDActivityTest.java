/*
 * Tests the face verification screen against the stub server with a user that VerifyTestSupport
 * has logged in. Starting the check first asks for the camera, and a granted camera opens the
 * liveness activity. The check result is reported and the face photo uploaded before the success
 * screen opens, and that screen's button ends with RESULT_OK. Two more tests cover a check run
 * with the camera withdrawn, which shows a snackbar message, and a return from the app settings
 * with the camera granted, which starts the check. Results are fed back by hand with
 * receiveResult, since one built activity's result is not routed to another.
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
import android.view.View;
import android.widget.TextView;

import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.server.StubServer;
import com.quanorel.seaweed.server.UserEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ai.advance.liveness.sdk.activity.SWLivenessActivity;
import pub.devrel.easypermissions.AppSettingsDialog;

@RunWith(RobolectricTestRunner.class)
public class SWFaceIDActivityTest {
    /**
     * The Robolectric application, whose shadow grants and denies permissions for every activity
     * in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Starts the stub and logs a user in; VerifyTestSupport.user is read later for what the
        // stub stored for that user.
        server = VerifyTestSupport.startAndLogin();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void asksForTheCameraPassesTheCheckUploadsTheFaceAndReturnsOk() {
        SWFaceIDActivity activity = Robolectric.setupActivity(SWFaceIDActivity.class);
        View start = activity.findViewById(R.id.living_body_guide_button);
        int[] at = new int[2];
        start.getLocationInWindow(at);
        // at[1] is the button's top in window coordinates, so the button must have a height and
        // end within the decor view, which means it is reachable without scrolling.
        assertTrue(start.getHeight() > 0 && at[1] + start.getHeight() <= activity.getWindow().getDecorView().getHeight());
        start.performClick();
        // The permission request is recorded as an activity started for result; its request code
        // is reused so the answer below reaches the same handler.
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // The shadow grants first so that any later permission check agrees with the granted
        // result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // peek leaves the intent queued, so the wait does not consume it; the next line takes it.
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sdk = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SWLivenessActivity.class.getName(), sdk.intent.getComponent().getClassName());

        Activity check = Robolectric.buildActivity(SWLivenessActivity.class, sdk.intent).setup().get();
        // The check's own result code goes back to the face screen with no data, as the real
        // liveness activity would return it.
        shadowOf(activity).receiveResult(sdk.intent, shadowOf(check).getResultCode(), null);
        // The report and the upload are two background tasks: each gets its own wait.
        StubServer.await(() -> "SUCCESS".equals(VerifyTestSupport.user.data.get("liveness_result")));
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult success = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LivingBodySuccessActivitySW.class.getName(), success.intent.getComponent().getClassName());
        assertNotNull(VerifyTestSupport.user.data.get("face_photo"));
        // Both the local verification state and the stub's status record must show the face step
        // as done.
        assertEquals(1, UserManager.getInstance().getVerifyValue(SWVerifyItem.LIVING_BODY));
        assertEquals(1, (int) UserEndpoints.status(VerifyTestSupport.user).get("face_photo"));

        // The success screen is run for real; its next button sets the result that is then passed
        // back to the face screen.
        Activity done = Robolectric.buildActivity(LivingBodySuccessActivitySW.class, success.intent).setup().get();
        done.findViewById(R.id.btn_next).performClick();
        shadowOf(activity).receiveResult(success.intent, shadowOf(done).getResultCode(), null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedCheckShowsItsMessage() {
        // The camera is granted before setup, so the click goes straight to the check with no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SWFaceIDActivity activity = Robolectric.setupActivity(SWFaceIDActivity.class);
        activity.findViewById(R.id.living_body_guide_button).performClick();
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sdk = shadowOf(activity).getNextStartedActivityForResult();
        // The camera is withdrawn after the check is launched, so the check activity runs without
        // it and returns a failure whose message the face screen shows.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity check = Robolectric.buildActivity(SWLivenessActivity.class, sdk.intent).setup().get();
        shadowOf(activity).receiveResult(sdk.intent, shadowOf(check).getResultCode(), null);
        StubServer.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("Camera permission denied", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void comingBackFromTheAppSettingsWithTheCameraGrantedStartsTheCheck() {
        // No camera at setup; it is granted while the user would be away in the app settings.
        SWFaceIDActivity activity = Robolectric.setupActivity(SWFaceIDActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The app settings screen always answers cancelled.
        activity.getSupportFragmentManager().findFragmentById(R.id.face_id_container)
                .onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(SWLivenessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
