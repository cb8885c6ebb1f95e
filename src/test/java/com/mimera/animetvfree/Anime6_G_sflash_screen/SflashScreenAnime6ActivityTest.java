/*
 * Covers the first-launch gate: the splash screen shows a dialog that accepts only the answer 2
 * before storing the app as unlocked, and a screen opened while still locked shows that same
 * dialog instead of running its own setup.
 */
package com.mimera.animetvfree.Anime6_G_sflash_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.mimera.animetvfree.R;

import com.mimera.animetvfree.Anime6_B_home.sub_fragment_3.HomeAnime6Activity;

import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.FirstLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SflashScreenAnime6ActivityTest {

    @Test
    public void firstLaunchUnlocksOnlyWithTwo() {
        // No unlock() call comes first here, so the app starts locked and setup() leaves the gate
        // dialog as the latest dialog.
        Robolectric.buildActivity(SflashScreenAnime6Activity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.edtEqual);
        input.setText("3");
        dialog.findViewById(R.id.tvOk).performClick();
        // A wrong answer such as 3 only raises a toast and leaves the dialog open, so a second
        // answer can be typed into the same field.
        assertEquals("Please input 2", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.setText("2");
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        // The unlock is read back through AppPrefs, so it persists beyond the dialog being closed.
        assertTrue(AppPrefs.getInstance().isAppUnlocked(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void lockedScreensShowTheDialogAndRunNoHooks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAnime6Activity.class).putExtra(AppConfig.titleKey, "Drama");
        HomeAnime6Activity screen = Robolectric.buildActivity(HomeAnime6Activity.class, intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstLoginDialog);
        // Although the intent carries "Drama" under titleKey, title stays null because the locked
        // screen stops at the dialog.
        assertNull(screen.title);
    }
}
