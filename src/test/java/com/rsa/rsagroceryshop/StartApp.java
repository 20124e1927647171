/*
 * Launches the app's manifest launcher activity against the harness's shop server and, when an
 * email system property is given, signs in through the login screen to reach Home. It then gives
 * image loads time, prints the visible texts of the screen and of any dialog showing, and writes a
 * PNG screenshot. draw paints the window first and then the dialog, centred, onto the same bitmap.
 */
package com.rsa.rsagroceryshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app the way its host does: the launcher activity of the manifest, with the shop
 * server in-process. With -Demail=... -Dpin=... it signs in and shows Home. Prints the visible
 * texts and saves target/screen.png. Runs only when named:
 * mvn -q test -Dtest=StartApp [-Demail=jane@example.com -Dpin=1234]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ShopHarness {

    @Test
    public void start() throws IOException, ClassNotFoundException, InterruptedException {
        // The package manager resolves the manifest's launcher activity; its class is loaded by
        // name and started with that same intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        String email = System.getProperty("email");
        if (email != null) {
            screen = signInThroughLogin(email, System.getProperty("pin", ""));
        }
        // Twenty rounds of 100 ms looper time plus 20 ms real sleep, since images arrive from
        // another thread.
        for (int i = 0; i < 20; i++) {
            // lets Picasso's images arrive
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        printTexts(screen.getWindow().getDecorView());
        // The bitmap takes the window's size; a showing dialog is drawn over it.
        Bitmap bitmap = draw(screen.getWindow().getDecorView(), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            printTexts(dialog.getWindow().getDecorView());
            draw(dialog.getWindow().getDecorView(), bitmap);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static Bitmap draw(View view, Bitmap onto) {
        Bitmap bitmap = onto != null ? onto : Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centres the view: a 720 px bitmap and a 600 px dialog give a shift of (720 - 600) / 2 =
        // 60 px.
        canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
        view.draw(canvas);
        return bitmap;
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
