/*
 * Robolectric tests for the detail screen; each starts after setUp calls startSite and unlock.
 * open builds the activity with a Comic extra, as a grid cell would, and polls until comicDetail
 * is parsed. The tests check the source-tagged title, intro and thumbnail, switching between
 * sources A and B, follow and unfollow through the COMIC_MARK preference, download broadcasts
 * shown in a snackbar, the open counter, and error dialogs for an empty name or a missing page.
 * They also check overlapping ComicDetailLoader calls and a storage permission denial.
 */
package com.mimera.animetvfree.Anime6_A_detail;

import static com.mimera.animetvfree.AppTestSupport.click;
import static com.mimera.animetvfree.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimera.animetvfree.AppTestSupport;
import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;

import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.ComicDetailLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailOfAnime6ActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.startSite();
        AppTestSupport.unlock();
    }

    /** Opens the detail screen as a grid cell does, and waits for the page to be parsed. */
    public static DetailOfAnime6Activity open(String name, String url) throws Exception {
        // start returns right after setup; waitFor then polls until the page has been parsed into
        // comicDetail.
        final DetailOfAnime6Activity detail = start(name, url);
        waitFor(() -> detail.comicDetail != null);
        return detail;
    }

    /**
     * Unlike open, this does not wait, which the missing-page test needs because its comicDetail
     * is never set.
     */
    static DetailOfAnime6Activity start(String name, String url) {
        Comic comic = new Comic();
        comic.comicName = name;
        comic.comicUrlContent = url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailOfAnime6Activity.class);
        // The Comic travels as a serializable extra under KEY_COMIC.
        intent.putExtra(AppConfig.KEY_COMIC, comic);
        return Robolectric.buildActivity(DetailOfAnime6Activity.class, intent).setup().get();
    }

    static String text(DetailOfAnime6Activity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsInfoChaptersFollowAndDownloads() throws Exception {
        final DetailOfAnime6Activity detail = open("Dragon Tail", "https://www26.gogoanimes.tv/category/dragon-tail");
        // The last dialog shown was the progress dialog, and parsing has already dismissed it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A server A URL gives the name plus "(SOURCE A)"; the Sky Pirates test shows "(SOURCE B)"
        // for a server B URL.
        assertEquals("Dragon Tail(SOURCE A)", text(detail, R.id.tvTitle));
        // Runs pending main-looper tasks before the intro text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(detail, R.id.tvIntroduce).contains("Genre: Action,Comedy"));
        // The thumbnail arrives asynchronously, so its drawable is polled for.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.imgThumb)).getDrawable() != null);

        // Choosing source B fills the chapter list; this page yields 50 episodes.
        detail.findViewById(R.id.rbSourceB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView chapters = detail.findViewById(R.id.lvChaps);
        waitFor(() -> chapters.getAdapter() != null);
        assertEquals(50, chapters.getAdapter().getCount());
        // Going back to source A shows the intro with its episode count again.
        detail.findViewById(R.id.rbSourceA).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(detail, R.id.tvIntroduce).contains("Episodes: 260"));

        click(detail.findViewById(R.id.btnBookMark));
        assertEquals("Unfollow", text(detail, R.id.btnBookMark));
        // Following stores JSON that includes the title in COMIC_MARK.
        assertTrue(AppPrefs.getInstance().getString("COMIC_MARK", "").contains("\"title\":\"Dragon Tail\""));
        assertTrue(detail.isBookmarked());
        click(detail.findViewById(R.id.btnBookMark));
        assertEquals("Follow", text(detail, R.id.btnBookMark));
        // Unfollowing leaves an empty JSON object "{}", not an empty string.
        assertEquals("{}", AppPrefs.getInstance().getString("COMIC_MARK", ""));

        // isTotal false with a ChapName shows "Downloaded: " plus that name; isTotal true shows
        // the all-episodes message instead.
        detail.sendBroadcast(new Intent("sendBroadcastComplete").putExtra("isTotal", false).putExtra("ChapName", "EP 3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloaded: EP 3", text(detail, R.id.snackbar_text));
        detail.sendBroadcast(new Intent("sendBroadcastComplete").putExtra("isTotal", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All episodes downloaded", text(detail, R.id.snackbar_text));

        click(detail.findViewById(R.id.btnBack));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void serverBPageAndPageWithoutImage() throws Exception {
        // A server B page takes its intro from the page's description text.
        DetailOfAnime6Activity b = open("Sky Pirates", "https://gogo-stream.com/videos/sky-pirates-episode-24");
        assertEquals("Sky Pirates(SOURCE B)", text(b, R.id.tvTitle));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Airships race over a broken continent.", text(b, R.id.tvIntroduce));

        DetailOfAnime6Activity a = open("Pixel Racers", "https://www26.gogoanimes.tv/category/pixel-racers");
        // A page without an image gets a resource URI as its thumbnail, and the view still
        // receives a drawable.
        assertEquals("android.resource://com.mimera.animetvfree/2131165333", a.comicDetail.comicUrlThumbnail);
        assertTrue(((ImageView) a.findViewById(R.id.imgThumb)).getDrawable() != null);
    }

    @Test
    public void opensAreCountedAndAnEmptyNameIsAnError() throws Exception {
        // KEY_READ_COMIC is stored as a string and goes up by one per open: 5, then 6, then 7.
        AppPrefs.getInstance().putString(app, "KEY_READ_COMIC", "5");
        AppPrefs.getInstance().putString(app, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", "3");
        open("Dragon Tail", "https://www26.gogoanimes.tv/category/dragon-tail");
        assertEquals("6", AppPrefs.getInstance().getString(app, "KEY_READ_COMIC", ""));

        // An empty name still counts as an open before the error dialog appears.
        open("", "https://www26.gogoanimes.tv/category/dragon-tail");
        assertEquals("7", AppPrefs.getInstance().getString(app, "KEY_READ_COMIC", ""));
        assertEquals("This comic error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void missingPageIsAnErrorAndFollowWaitsForTheDetail() throws Exception {
        // start, not open, because this page is never parsed.
        DetailOfAnime6Activity detail = start("Lost Show", "https://www26.gogoanimes.tv/category/lost-show");
        // Tapping follow before the detail exists must not store anything, so COMIC_MARK stays ""
        // and is never written.
        click(detail.findViewById(R.id.btnBookMark));
        // Polls until the progress dialog has been replaced by the error dialog.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("This comic error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", AppPrefs.getInstance().getString("COMIC_MARK", ""));
        // No assertion: switching source after a failed load only has to not throw.
        click(detail.findViewById(R.id.rbSourceB));
    }

    @Test
    public void overlappingLoadsEachCloseTheirDialogAndDeliverTheirPage() throws Exception {
        final List<String> loaded = new ArrayList<>();
        ComicDetailLoader loader = new ComicDetailLoader(Robolectric.buildActivity(Activity.class).setup().get(),
                detail -> loaded.add(detail.comicUrlContent + " " + detail.comicIntroduce.isEmpty()));
        // Both loads are issued before either finishes, on a single loader.
        loader.load("https://www26.gogoanimes.tv/category/pixel-racers");
        loader.load("https://gogo-stream.com/videos/sky-pirates-episode-24");
        waitFor(() -> loaded.size() == 2);
        assertTrue(loaded.contains("https://www26.gogoanimes.tv/category/pixel-racers false"));
        assertTrue(loaded.contains("https://gogo-stream.com/videos/sky-pirates-episode-24 false"));
        // Each load showed its own progress dialog, two in all, and each has been dismissed.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void storageDeniedForGoodIsNotAskedAgain() throws Exception {
        DetailOfAnime6Activity detail = open("Dragon Tail", "https://www26.gogoanimes.tv/category/dragon-tail");
        // Cleared first, so a dialog from opening the screen cannot answer the assertion.
        ShadowAlertDialog.reset();
        // Request code 200 with PERMISSION_DENIED must bring up no further dialog.
        detail.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
