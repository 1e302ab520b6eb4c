/*
 * Tests the settings screen reached from the main screen's Mine tab, with a user logged in through
 * LoginManager against the stub server. It covers the about page URL, logout with its confirm
 * dialog and cleared-session event, switching language with a main screen restart, the restart
 * when no launch activity exists, and the location upload with its permission request, loading
 * dialog and failure paths. Entries that the signature check hides on this host are run through
 * the list adapter's own click listener. Dialog helpers act on whichever dialog ShadowDialog saw
 * last, so they must be called right after the step that shows it. tearDown clears the stored
 * language and the session and stops the stub.
 */
package com.quanorel.seaweed.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorel.android.init.Init;
import com.quanorel.android.init.identity.BaseEventHandler;
import com.quanorel.android.init.storage.DataManagerRegistry;
import com.quanorel.seaweed.common.adc.data.kv.SWDeviceDataPreference;
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference;
import com.quanorel.seaweed.common.core.web.CommonWebViewActivitySW;
import com.quanorel.seaweed.common.device.store.DeviceDataUploader;
import com.quanorel.seaweed.common.dialog.BaseProgressDialog;
import com.quanorel.seaweed.common.dialog.BottomDialog;
import com.quanorel.seaweed.common.event.SessionChangedEvent;
import com.quanorel.seaweed.common.login.LoginManager;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.device.AppUtils;
import com.quanorel.seaweed.server.AccountEndpoints;
import com.quanorel.seaweed.server.DeviceEndpoints;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivitySWTest {
    /**
     * Both location permissions, in this order; the permission-request test compares the whole
     * requested array against this one.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private StubServer server;
    private StubServer.User user;
    /**
     * Shadow of the location service; setUp turns the network provider on so simulated fixes reach
     * listeners.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        String mobile = "81234567890";
        // Logs in through the manager without the login screen: request a code, wait until the
        // stub recorded it, log in with it, then wait for the logged-in state.
        LoginManager.getInstance().sendVCode(mobile, LoginActivitySW.VCODE_TYPE_LOGIN);
        StubServer.await(() -> AccountEndpoints.codeSentTo(server, mobile) != null);
        LoginManager.getInstance().login(mobile, AccountEndpoints.codeSentTo(server, mobile));
        StubServer.await(() -> UserManager.getInstance().isLoggedIn());
        // The stub's record for this mobile, used to read the uploaded locations and the uid.
        user = server.userOf(mobile);
        // The location service of the application the app's framework holds.
        locations = shadowOf((LocationManager) Init.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Clears the language choice so later tests don't start in the one chosen here.
        PreferenceManager.getInstance().putString(SWAppPreference.LOCAL_LANGUAGE, "");
        SessionManager.getInstance().clearSession();
        server.stop();
    }

    /**
     * Set by each openSettings call; the logout test reads the login intent this main screen
     * started.
     */
    private MainActivitySW main;

    /** Settings as the main screen's Mine tab opens it. */
    private SettingsActivitySW openSettings() {
        // Each call builds a fresh main screen and follows the tabs as a user would; settings is
        // then built from the intent main started.
        main = Robolectric.buildActivity(MainActivitySW.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.mine_settings).performClick();
        return Robolectric.buildActivity(SettingsActivitySW.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView list(SettingsActivitySW settings) {
        RecyclerView list = settings.findViewById(R.id.rv_setting_view);
        // The list gets no layout pass on its own here; measuring and laying it out in a 1000 by
        // 2000 box creates the child views, and getChildCount only counts those.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Entry titles in display order, read from each laid-out row's item_name.
     */
    private static List<String> entries(SettingsActivitySW settings) {
        RecyclerView list = list(settings);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    /**
     * Runs Settings' own entry handler for an entry that the integrity check keeps off the list
     * on this host (the check itself stays in force).
     */
    private static void choose(SettingsActivitySW settings, int titleRes) {
        RecyclerView list = list(settings);
        // A throwaway adapter holding only the wanted entry is handed to the real listener, so
        // position 0 resolves to that entry whatever the visible list holds.
        SettingItemAdapter entry = new SettingItemAdapter();
        entry.setList(Collections.singletonList(new SWSettingItem(titleRes, false)));
        ((SettingItemAdapter) list.getAdapter()).getOnItemClickListener().onItemClick(entry, list, 0);
    }

    private static void pick(int index) {
        BottomDialog dialog = (BottomDialog) ShadowDialog.getLatestDialog();
        // The index is passed as both position and id, with no parent or view.
        dialog.onItemClick(null, null, index, index);
    }

    private static AlertDialog alert() {
        // The cast fails if the last dialog shown is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the last alert; its listener runs on the main looper. */
    private static void tap(int which) {
        alert().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only while the last dialog is a showing progress dialog; if another dialog was
        // shown after it, this reads false.
        return dialog instanceof BaseProgressDialog && dialog.isShowing();
    }

    /**
     * The stored time of the last location upload; the failure test expects 0 when neither attempt
     * stored one.
     */
    private static long lastLocationUpload() {
        return DataManagerRegistry.getInstance().getManager(DeviceDataUploader.class)
                .getLong(SWDeviceDataPreference.LAST_UPLOAD_LOCATION_TIME);
    }

    private void sendFix(double latitude, double longitude) {
        // The fix uses the network provider, the one setUp enables, so the screen's location
        // request receives it.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        locations.simulateLocation(fix);
    }

    /**
     * Collects the session events delivered between register() and unregister(); the test reads
     * the list only after await has seen an entry.
     */
    private static class SessionWatcher extends BaseEventHandler {
        final List<SessionChangedEvent> got = new ArrayList<>();

        void onSession(SessionChangedEvent event) {
            got.add(event);
        }
    }

    @Test
    public void aboutOpensTheAboutPageOfTheStoredServer() {
        SettingsActivitySW settings = openSettings();
        // The signature check fails on this host, so only About and Log out are listed, which is
        // why other entries go through choose().
        assertFalse(AppUtils.isSignatureValid());
        assertEquals(List.of("About", "Log out"), entries(settings));

        list(settings).getChildAt(0).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        // The URL is built from the stub's base URL, the app's version name and an app name
        // parameter.
        String url = server.url() + "/static/about?version=" + AppUtils.getVersionName() + "&appName=Seaweed";
        assertEquals(url, page.getStringExtra("url"));
        CommonWebViewActivitySW web = Robolectric.buildActivity(CommonWebViewActivitySW.class, page).setup().get();
        // The web page must load exactly the URL it was given, and it takes its title from the
        // entry.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("About", web.getTitle().toString());
    }

    @Test
    public void logoutAsksFirstThenClearsTheSessionAndPostsTheChange() {
        SessionWatcher watcher = new SessionWatcher();
        watcher.register();
        SettingsActivitySW settings = openSettings();
        list(settings).getChildAt(1).performClick();
        // In this dialog the positive button carries the cancel label, so tapping it must keep the
        // session.
        assertEquals(settings.getString(R.string.common_cancel), alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SessionManager.getInstance().isLoggedIn());

        list(settings).getChildAt(1).performClick();
        // The negative button carries the confirm label and is the one that logs out.
        assertEquals(settings.getString(R.string.common_confirm), alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        tap(DialogInterface.BUTTON_NEGATIVE);
        // The cleared-session event arrives asynchronously, so it is awaited before the watcher is
        // unregistered.
        StubServer.await(() -> !watcher.got.isEmpty());
        watcher.unregister();
        assertEquals(SessionChangedEvent.TYPE_CLEARED, watcher.got.get(0).type);
        assertEquals(user.uid, watcher.got.get(0).uid);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // The login screen is started by the main screen, not by settings.
        assertEquals(LoginActivitySW.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once logged out, a fresh settings screen lists only About.
        assertEquals(List.of("About"), entries(openSettings()));
    }

    @Test
    public void aChosenLanguageIsStoredAndTheAppRestartsInIt() {
        SettingsActivitySW settings = openSettings();
        choose(settings, R.string.str_setting_change_language);
        // The second language in the bottom dialog; the choice is stored as soon as it is picked,
        // before the restart is confirmed.
        pick(1);
        assertEquals("Indonesia", PreferenceManager.getInstance().getString(SWAppPreference.LOCAL_LANGUAGE));

        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivitySW.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP makes the restart drop any screens above the main screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity main = Robolectric.buildActivity(MainActivitySW.class, restart).setup().get();
        // The restarted main screen runs in the new locale, and its tab labels and later the
        // settings entries appear in that language.
        assertEquals(new Locale("id").getLanguage(), main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Pinjaman", ((TextView) main.findViewById(R.id.tab_loan)).getText().toString());
        assertEquals("Saya", ((TextView) main.findViewById(R.id.tab_mine)).getText().toString());

        settings = openSettings();
        assertEquals(List.of("Tentang kami", "Keluar"), entries(settings));
        choose(settings, R.string.str_setting_change_language);
        // The first language switches back, shown by the English tab label.
        pick(0);
        tap(DialogInterface.BUTTON_POSITIVE);
        main = Robolectric.buildActivity(MainActivitySW.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("Loan", ((TextView) main.findViewById(R.id.tab_loan)).getText().toString());
    }

    @Test
    public void withoutALaunchIntentTheRestartOnlyClosesTheScreens() {
        // With the main activity disabled the package has no launch intent, so the restart has
        // nothing to start.
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(
                new ComponentName(RuntimeEnvironment.getApplication(), MainActivitySW.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // Built directly, with no main screen behind it.
        SettingsActivitySW settings = Robolectric.buildActivity(SettingsActivitySW.class).setup().get();
        choose(settings, R.string.str_setting_change_language);
        pick(0);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        // The screen finishes but starts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void uploadingTheLocationSendsAFreshFixAndClosesTheLoading() {
        // Granted up front, so the upload starts with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // A location sent a moment ago would hold the next one back; Settings lets it through.
        DataManagerRegistry.getInstance().getManager(DeviceDataUploader.class)
                .putLong(SWDeviceDataPreference.LAST_UPLOAD_LOCATION_TIME, System.currentTimeMillis());
        SettingsActivitySW settings = openSettings();
        choose(settings, R.string.str_setting_upload_kindsdata);
        // The sixth option in the upload dialog is the location upload.
        pick(5);
        // The loading dialog stays open until a fix arrives and its upload ends.
        assertTrue(loading());

        sendFix(-6.2, 106.8);
        StubServer.await(() -> !loading());
        List<double[]> sent = DeviceEndpoints.locations(user);
        // Exactly one upload, carrying the simulated coordinates within 1e-9.
        assertEquals(1, sent.size());
        assertEquals(-6.2, sent.get(0)[0], 1e-9);
        assertEquals(106.8, sent.get(0)[1], 1e-9);
        assertTrue(lastLocationUpload() > 0);
    }

    @Test
    public void theLocationPermissionIsAskedFirstAndTheUploadFollowsTheGrant() {
        SettingsActivitySW settings = openSettings();
        choose(settings, R.string.str_setting_upload_kindsdata);
        pick(5);
        // Without the permission the screen asks for both location permissions and shows no
        // loading yet.
        assertEquals(List.of(LOCATION), List.of(shadowOf(settings).getLastRequestedPermission().requestedPermissions));
        assertFalse(loading());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Request code 1 with both granted is the answer that must start the upload.
        settings.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(loading());
        sendFix(1.5, 2.5);
        StubServer.await(() -> !loading());
        assertEquals(1, DeviceEndpoints.locations(user).size());
    }

    @Test
    public void aLocationThatCannotBeHadOrSentStillClosesTheLoading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        SettingsActivitySW settings = openSettings();
        // With both providers off no fix can be had, yet the loading dialog must still close.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        choose(settings, R.string.str_setting_upload_kindsdata);
        pick(5);
        StubServer.await(() -> !loading());

        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The provider is back on but the stub is stopped, so the fix arrives and its upload
        // fails.
        server.stop();
        choose(settings, R.string.str_setting_upload_kindsdata);
        pick(5);
        assertTrue(loading());
        sendFix(1.5, 2.5);
        StubServer.await(() -> !loading());
        // No upload time was set in this test, and neither failed attempt stored one.
        assertEquals(0, lastLocationUpload());
    }

    @Test
    public void messageAuthorisationOpensTheVerificationSteps() {
        SettingsActivitySW settings = openSettings();
        // Message authorisation is also hidden on this host and opens the verification list
        // screen.
        choose(settings, R.string.str_setting_msg_auth);
        assertEquals(MessageApproveListActivitySW.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
