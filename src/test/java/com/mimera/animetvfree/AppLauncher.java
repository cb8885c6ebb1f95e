/*
 * Drives the app as one long test whose loop keeps three pieces of state between rounds: the
 * activity currently on top, the last permission request already answered, and the bytes of the
 * last saved PNG. Each round advances the main looper, swaps in any activity the app started,
 * answers any new permission prompt on the top activity, then renders whatever window is in front
 * and saves it only if it differs from the previous frame.
 */
package com.mimera.animetvfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mimera.animetvfree.Anime6_G_sflash_screen.SflashScreenAnime6Activity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): runs the app from its launcher activity for launch.seconds
 * (20 by default) with the stand-in site, doing only the host's part: it builds each activity that
 * the app starts, answers permission requests as granted, runs the main looper and its clock, and
 * writes target/screen-N.png of the top window, dialogs included, whenever the screen changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppTestSupport.startSite();
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the splash activity through create, start and resume, so its first screen
        // and any timers it posts exist before the loop begins.
        Activity top = Robolectric.buildActivity(SflashScreenAnime6Activity.class).setup().get();
        ShadowActivity.PermissionsRequest answered = null;
        byte[] last = null;
        int shots = 0;
        // The run is bounded by wall-clock time; -Dlaunch.seconds=5, for example, gives 5 * 1000 =
        // 5000 ms.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("launch.seconds", 20);
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock forward by 100 ms, so delayed posts such as splash
            // timers run even though each round really lasts about 50 ms plus its work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // getNextStartedActivity removes the intent from the queue, so each start is handled
            // once; intents aimed at another package, such as a browser, are dropped without a
            // screen.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // The new activity replaces top but the previous one is never finished, so later
                // permission checks and screenshots look only at the newest screen.
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the same request object until a new one
            // is made, so the identity check answers each prompt exactly once.
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // One PERMISSION_GRANTED per requested name: a request for two permissions gets
                // {GRANTED, GRANTED}.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog sits above the activity, so its decor view is drawn instead; a
            // dismissed dialog falls back to the activity.
            View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            // Before layout a window has zero size and createBitmap would fail, so such rounds
            // save nothing.
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                // Encoded bytes are compared, so a screen that has not changed writes no new file
                // and shots numbers only distinct frames: 1, 2, 3 and so on.
                if (!Arrays.equals(png.toByteArray(), last)) {
                    last = png.toByteArray();
                    // FileOutputStream fails if the target directory is missing.
                    try (FileOutputStream out = new FileOutputStream("target/screen-" + (++shots) + ".png")) {
                        out.write(last);
                    }
                    // The dialog suffix is worked out from whether the drawn view is the
                    // activity's own decor view.
                    System.out.println("screen " + shots + ": " + top.getClass().getSimpleName() + (window == top.getWindow().getDecorView() ? "" : " + dialog"));
                }
            }
            Thread.sleep(50);
        }
    }
}
