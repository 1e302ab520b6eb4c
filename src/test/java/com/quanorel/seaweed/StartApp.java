/*
 * Runs the app end to end under Robolectric against a StubServer. The launcher activity is built
 * first, then the login activity it asked for is started by hand, the code the server recorded for
 * the mobile is typed in, and control returns to the main screen. The main screen is paused before
 * the login screen runs and resumed once it finishes, so it comes back in front with the session
 * in place. Background requests finish on other threads, so every wait polls through
 * StubServer.await. Only after the loan texts appear is the screen printed and drawn.
 */
package com.quanorel.seaweed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.activity.LoginActivitySW;
import com.quanorel.seaweed.core.activity.MainActivitySW;
import com.quanorel.seaweed.server.AccountEndpoints;
import com.quanorel.seaweed.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric against the server stand-in, opens the launcher's screen,
 * logs in on the login screen it opens with the code the server sent, then prints the launcher's
 * texts and saves it to target/main-screen.png.
 * Run with {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The same mobile is typed into the login screen and used to look up the code the server
     * recorded for it.
     */
    private static final String MOBILE = "81234567890";

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.startForApp();
        Context app = RuntimeEnvironment.getApplication();
        // Building from the launch intent gives the activity the same intent a launcher would
        // send.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, and visible() attaches the window so the decor
        // view has a size and can be drawn later.
        ActivityController<MainActivitySW> controller = Robolectric.buildActivity(MainActivitySW.class, launch).setup().visible();
        MainActivitySW main = controller.get();

        // No one is logged in: the main screen opens the login screen, where the user types the
        // mobile, asks for the code, types the code the server sent and logs in.
        controller.pause();
        // Robolectric does not start activities on its own, so the intent the main screen asked
        // for is taken from its shadow and built here. The login screen therefore appears only if
        // the main screen really requested it.
        LoginActivitySW login = Robolectric.buildActivity(LoginActivitySW.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.et_mobile)).setText(MOBILE);
        login.findViewById(R.id.btn_send_vcode).performClick();
        // The click returns before the request completes, so this polls until the server holds a
        // code for this mobile. The next line reads it the same way.
        StubServer.await(() -> AccountEndpoints.codeSentTo(server, MOBILE) != null);
        ((TextView) login.findViewById(R.id.et_vcode)).setText(AccountEndpoints.codeSentTo(server, MOBILE));
        login.findViewById(R.id.btn_login).performClick();
        // A successful login is seen as the login activity finishing itself.
        StubServer.await(login::isFinishing);

        // The amount and status texts are filled asynchronously after the resume, so both must be
        // non-empty before the screen is read.
        controller.resume();
        TextView amount = main.findViewById(R.id.tv_loan_amount);
        TextView status = main.findViewById(R.id.tv_loan_status);
        StubServer.await(() -> amount.getText().length() > 0 && status.getText().length() > 0);

        View root = main.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's own size. Drawing real pixels into it relies on the
        // NATIVE graphics mode set on the class.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path resolves against the working directory, which under Maven is the module
        // root.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Logged in as " + MOBILE + "; screen saved to " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first and prints each shown TextView's text, indented by two spaces.
     * Buttons and edit fields are TextViews too, so their labels appear. A TextView inside a
     * hidden group prints nothing, because isShown also checks ancestors.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
