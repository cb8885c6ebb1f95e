/*
 * Shared helpers for the Robolectric tests: startSite must run before a screen loads anything,
 * unlock lets screens skip the first-launch gate, and waitFor and click pump the main looper so
 * queued work and posted listeners actually run. openTab and startNext stand in for the system by
 * building activities through their full lifecycle.
 */
package com.mimera.animetvfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import jalsatra.AppPrefs;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import site.StubSite;

/** Starts the stand-in site and runs the main looper until what the app loads has arrived. */
public class AppTestSupport {

    /**
     * Path of the config copy that the child site process is told to serve; every startSite call
     * overwrites it.
     */
    public static final String CONFIG = "target/stub-config.json";

    /**
     * Starts the stand-in site in a process of its own (its HTTPS server does not run inside the
     * host's sandbox), serving the file that -Dstub.config names (stubs/config.json by default) as
     * the remote config until a test writes another.
     */
    public static void startSite() throws Exception {
        // The copy comes before the reachability check, so the file is refreshed even when a site
        // started by an earlier test is still answering.
        Files.copy(Paths.get(System.getProperty("stub.config", "stubs/config.json")), Paths.get(CONFIG),
                StandardCopyOption.REPLACE_EXISTING);
        // A site that already accepts connections is reused, so only the first test in a JVM
        // starts the process.
        if (siteAnswers()) {
            return;
        }
        // The child runs the same Java installation, with only target/classes on its classpath.
        final Process site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dstub.config=" + CONFIG,
                "-cp", "target/classes", StubSite.class.getName()).inheritIO().start();
        // The hook destroys the child when the test JVM exits, so no site process outlives the
        // run.
        Runtime.getRuntime().addShutdownHook(new Thread(site::destroy));
        // If the site still does not answer after 20 s the method returns without an error, and
        // the failure shows up later as loads that never arrive.
        long end = System.currentTimeMillis() + 20000;
        while (!siteAnswers() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    static boolean siteAnswers() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Passes the first-launch dialog and grants storage access, as a user would have. */
    public static void unlock() {
        // KEY_FIRST_LOGIN set to false is the stored state that lets screens start past the gate
        // dialog.
        AppPrefs.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "KEY_FIRST_LOGIN", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Idles the main looper until the condition holds, at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs only tasks due at the current looper time; delayed posts stay queued
            // because the clock is not advanced.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so one last check runs after the ten
            // seconds before the timeout is thrown.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Opens the main screen on the given tab. */
    public static Anime6MainNavActivity openTab(int position) {
        // getTabAt gives null for a position outside the tab count, which makes the following
        // select call throw.
        Anime6MainNavActivity main = Robolectric.buildActivity(Anime6MainNavActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling lets the selected tab's content attach before the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks as a user does; a dialog's buttons run their listeners through the main looper. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the app asked to start, as the system would. */
    public static <T extends Activity> T startNext(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the returned activity has already handled the
        // intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
