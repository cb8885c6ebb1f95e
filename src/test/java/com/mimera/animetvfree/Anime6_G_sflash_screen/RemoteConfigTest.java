/*
 * Robolectric tests for the splash screen. It resets the daily download counter, can ask for
 * storage access first, then reads the remote config written to AppTestSupport.CONFIG. It stores
 * the config's limits in AppPrefs and the promo in AppConfig.adsConfig, then opens the main
 * screen. The tests also cover the update, maintenance and replacement-app dialogs and the
 * fallback flag set when check_firebase is true or the config is missing, unless READ_CONTINUE
 * holds many entries.
 */
package com.mimera.animetvfree.Anime6_G_sflash_screen;

import static com.mimera.animetvfree.AppTestSupport.click;
import static com.mimera.animetvfree.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.mimera.animetvfree.Anime6MainNavActivity;
import com.mimera.animetvfree.AppTestSupport;

import jalsatra.AppConfig;
import jalsatra.AppPrefs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.startSite();
        AppTestSupport.unlock();
        // navigated is a static field that survives between tests, so each test starts it at
        // false.
        SflashScreenAnime6Activity.navigated = false;
        AppConfig.adsConfig = "";
    }

    /** Serves stubs/config.json with the given keys changed. */
    static void config(String... keyValues) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/config.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        Files.write(Paths.get(AppTestSupport.CONFIG), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Intent mainStarted() {
        // peek leaves the intent queued, so the call can be repeated; null unless the next started
        // activity is the main screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(Anime6MainNavActivity.class.getName()) ? intent : null;
    }

    SflashScreenAnime6Activity launch() {
        return Robolectric.buildActivity(SflashScreenAnime6Activity.class).setup().get();
    }

    AlertDialog waitForDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void configAppliesLimitsAndOpensMainScreen() throws Exception {
        // A stored day of "yesterday" differs from today, so launch resets KEY_COUNT_DOWNLOAD from
        // "7" to "0" before any waiting.
        AppPrefs.getInstance().putString(app, "KEY_DAY_TODAY", "yesterday");
        AppPrefs.getInstance().putString(app, "KEY_COUNT_DOWNLOAD", "7");
        SflashScreenAnime6Activity splash = launch();
        assertEquals("0", AppPrefs.getInstance().getString(app, "KEY_COUNT_DOWNLOAD", ""));
        waitFor(() -> mainStarted() != null);
        assertTrue(splash.isFinishing());
        // These values are copied from the served config into AppPrefs as strings.
        assertEquals("1", AppPrefs.getInstance().getString(app, "KEY_LIMIT_DISPLAY_ADS", ""));
        assertEquals("5", AppPrefs.getInstance().getString(app, "KEY_LIMIT_DISPLAY_ADS_MAIN_SCREEN", ""));
        assertEquals("3", AppPrefs.getInstance().getString(app, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", ""));
        assertEquals("true", AppPrefs.getInstance().getString(app, "KEY_HAVE_DISPLAY_ADS", ""));
        assertEquals("15", AppPrefs.getInstance().getString(app, "KEY_NO_DOWN_CHAP", ""));
        assertFalse(AppPrefs.getInstance().getBoolean(app, "KEY_CHECK_FIREBASE", true));
        assertTrue(AppConfig.adsConfig.contains("Manga Reader"));
    }

    @Test
    public void storageAccessIsAskedBeforeTheConfig() throws Exception {
        // With storage denied, the access dialog comes before the config is read.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SflashScreenAnime6Activity splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Access External Storage", shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button requests the permission with code 200.
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Cleared so only a main screen started after the grant can satisfy the wait.
        shadowOf(app).clearNextStartedActivities();
        // 0 is PERMISSION_GRANTED, so the flow goes on to the main screen.
        splash.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        waitFor(() -> mainStarted() != null);
    }

    @Test
    public void deniedStorageStillLoadsTheConfigAndTheFallbackOpensOneMainScreen() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SflashScreenAnime6Activity splash = launch();
        // With no answer to the permission request, 30 seconds of main-looper time are enough for
        // the main screen to open anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(mainStarted() != null);
        shadowOf(app).clearNextStartedActivities();
        ShadowAlertDialog.reset();
        // -1 is PERMISSION_DENIED: the config is still loaded (KEY_NO_DOWN_CHAP gets a value), yet
        // no dialog appears and no second main screen starts.
        splash.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        waitFor(() -> !AppPrefs.getInstance().getString(app, "KEY_NO_DOWN_CHAP", "").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(mainStarted());
    }

    @Test
    public void otherVersionAsksForUpdate() throws Exception {
        // A version different from the app's brings up the update dialog and keeps the main screen
        // closed.
        config("version", "2.0");
        launch();
        AlertDialog dialog = waitForDialog();
        assertEquals("Update New Version", shadowOf(dialog).getTitle().toString());
        assertNull(mainStarted());
    }

    @Test
    public void maintenanceDialogGoesOnOrCloses() throws Exception {
        config("maintain_app", "true", "mess_noti_in_app", "Back soon");
        SflashScreenAnime6Activity splash = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals("Back soon", shadowOf(dialog).getMessage().toString());
        // Negative on the maintenance dialog finishes the splash without opening the main screen.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(splash.isFinishing());
        assertNull(mainStarted());

        ShadowAlertDialog.reset();
        launch();
        // Positive on the same dialog goes on to the main screen.
        click(waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(mainStarted() != null);
    }

    @Test
    public void replacementAppDialogOpensItsStorePage() throws Exception {
        config("link_app_thay_the", "com.example.newapp");
        launch();
        AlertDialog dialog = waitForDialog();
        // Positive opens the replacement package's store page, and negative then continues to the
        // main screen.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.newapp", store.getDataString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(mainStarted() != null);
    }

    @Test
    public void hiddenPromoIsNotKept() throws Exception {
        // With show "false" the promo is dropped and adsConfig stays "".
        config("invite_install_other_app", "{\"show\":\"false\",\"title\":\"Manga Reader\"}");
        launch();
        waitFor(() -> mainStarted() != null);
        assertEquals("", AppConfig.adsConfig);
    }

    @Test
    public void checkFirebaseOrSiteDownFallsBackUnlessManyContinued() throws Exception {
        config("check_firebase", "true");
        launch();
        waitFor(() -> mainStarted() != null);
        assertTrue(AppPrefs.getInstance().getBoolean(app, "KEY_CHECK_FIREBASE", false));

        // A missing config file sets the fallback flag too, even though it was cleared to false
        // just before.
        Files.delete(Paths.get(AppTestSupport.CONFIG));
        shadowOf(app).clearNextStartedActivities();
        AppPrefs.getInstance().putBoolean(app, "KEY_CHECK_FIREBASE", false);
        launch();
        waitFor(() -> mainStarted() != null);
        assertTrue(AppPrefs.getInstance().getBoolean(app, "KEY_CHECK_FIREBASE", false));

        StringBuilder many = new StringBuilder("{");
        for (int i = 0; i < 9; i++) {
            // i = 0 adds "c0":"e" and later entries add a leading comma, giving nine entries, c0
            // to c8.
            many.append(i == 0 ? "" : ",").append("\"c").append(i).append("\":\"e\"");
        }
        AppPrefs.getInstance().putString(app, "READ_CONTINUE", many.append("}").toString());
        config("check_firebase", "true");
        shadowOf(app).clearNextStartedActivities();
        launch();
        waitFor(() -> mainStarted() != null);
        // With nine READ_CONTINUE entries, check_firebase true no longer sets the fallback flag.
        assertFalse(AppPrefs.getInstance().getBoolean(app, "KEY_CHECK_FIREBASE", true));
    }
}
