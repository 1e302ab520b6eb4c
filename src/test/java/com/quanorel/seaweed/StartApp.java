package com.quanorel.seaweed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorel.seaweed.common.login.LoginManager;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.activity.MainActivitySW;
import com.quanorel.seaweed.server.AccountEndpoints;
import com.quanorel.seaweed.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric against the server stand-in, logs in with the code the
 * server sent, opens the launcher's screen, prints its texts and saves it to target/main-screen.png.
 * Run with {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String MOBILE = "81234567890";

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.startForApp();
        LoginManager.getInstance().sendVCode(MOBILE, 1);
        StubServer.await(() -> AccountEndpoints.codeSentTo(server, MOBILE) != null);
        LoginManager.getInstance().login(MOBILE, AccountEndpoints.codeSentTo(server, MOBILE));
        StubServer.await(() -> SessionManager.getInstance().isLoggedIn());

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivitySW main = Robolectric.buildActivity(MainActivitySW.class, launch).setup().visible().get();
        TextView amount = main.findViewById(R.id.tv_loan_amount);
        StubServer.await(() -> amount.getText().length() > 0);

        View root = main.getWindow().getDecorView();
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Logged in as " + MOBILE + "; screen saved to " + png.getAbsolutePath());
        server.stop();
    }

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
