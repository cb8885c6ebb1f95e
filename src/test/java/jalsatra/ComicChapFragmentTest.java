package jalsatra;

import static com.mimera.animetvfree.AppTestSupport.click;
import static com.mimera.animetvfree.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mimera.animetvfree.Anime6_A_detail.DetailOfAnime6Activity;
import com.mimera.animetvfree.Anime6_A_detail.DetailOfAnime6ActivityTest;
import com.mimera.animetvfree.Anime6_L_watch_video_screen.WatchAnime6Activity;
import com.mimera.animetvfree.AppTestSupport;
import com.mimera.animetvfree.Anime6_model.ComicNomalDetailChap;
import com.mimera.animetvfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ComicChapFragmentTest {
    static final String SAGA = "https://www26.gogoanimes.tv/category/dragon-quest-saga";
    /**
     * Reassigned by each chapters() call, so after a reopen the helpers read from the new screen.
     */
    DetailOfAnime6Activity detail;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startSite();
        // Without unlock the gate dialog would stop the detail screen from loading its list.
        AppTestSupport.unlock();
    }

    ListView chapters(String name, String url) throws Exception {
        detail = DetailOfAnime6ActivityTest.open(name, url);
        detail.findViewById(R.id.rbSourceB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = detail.findViewById(R.id.lvChaps);
        // The wait ends when the adapter is set or when the latest dialog is no longer the
        // progress dialog; the error case sets no adapter but replaces the progress dialog with an
        // alert.
        waitFor(() -> list.getAdapter() != null || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return list;
    }

    String chap(ListView list, int position) {
        return ((ComicNomalDetailChap) list.getAdapter().getItem(position)).comicChapName;
    }

    Button button(int id) {
        return detail.findViewById(id);
    }

    /**
     * Throws ClassCastException unless the button's background is a GradientDrawable; it counts as
     * highlighted only when its fill equals colorAccent.
     */
    boolean highlighted(int id) {
        return ((GradientDrawable) button(id).getBackground()).getColor().getDefaultColor()
                == detail.getResources().getColor(R.color.colorAccent);
    }

    String label(int id) {
        return button(id).getText().toString();
    }

    /**
     * Each call removes the intent it returns, so consecutive calls read consecutive starts and
     * give null once none are left.
     */
    Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tapWatchesAnEpisodeAndContinueReopensIt() throws Exception {
        ListView list = chapters("Dragon Quest Saga", SAGA);
        // The list is newest first: position 0 is EP 120, so position 2 below is EP 118.
        assertEquals("EP 120", chap(list, 0));
        assertEquals(View.GONE, button(R.id.btn2).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btn3).getVisibility());
        assertTrue(highlighted(R.id.btn5));

        list.performItemClick(null, 2, 2);
        assertEquals("EP 118", ((TextView) detail.findViewById(R.id.tvEpisodeName)).getText().toString());
        Intent watch = started();
        ComicNomalDetailChap chap = (ComicNomalDetailChap) watch.getSerializableExtra("ChapContent");
        assertEquals("https://www26.gogoanimes.tv/dragon-quest-saga-episode-118", chap.comicUrlChap);
        // Building the watch screen from the intent checks that its WebView loads exactly the URL
        // carried in ChapContent.
        WatchAnime6Activity screen = AppTestSupport.startNext(WatchAnime6Activity.class, watch);
        assertEquals(chap.comicUrlChap, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());

        // Previous moves from EP 118 to EP 117; three Next clicks then step 118, 119, 120, and at
        // EP 120, the newest, Next becomes INVISIBLE while Previous stays VISIBLE.
        click(button(R.id.btnPriviousEp));
        assertEquals("https://www26.gogoanimes.tv/dragon-quest-saga-episode-117",
                ((ComicNomalDetailChap) started().getSerializableExtra("ChapContent")).comicUrlChap);
        assertEquals("EP 117", ((TextView) detail.findViewById(R.id.tvEpisodeName)).getText().toString());
        click(button(R.id.btnNextEp));
        click(button(R.id.btnNextEp));
        click(button(R.id.btnNextEp));
        assertEquals("EP 120", ((TextView) detail.findViewById(R.id.tvEpisodeName)).getText().toString());
        assertEquals(View.INVISIBLE, button(R.id.btnNextEp).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.btnPriviousEp).getVisibility());

        started();
        // Reopening the same show brings back the last watched episode: quickMenu shows EP 120 and
        // Continue starts episode 120 again.
        chapters("Dragon Quest Saga", SAGA);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.quickMenu).getVisibility());
        assertEquals("EP 120", ((TextView) detail.findViewById(R.id.tvEpisodeName)).getText().toString());
        click(button(R.id.btnReadContinue));
        assertEquals("https://www26.gogoanimes.tv/dragon-quest-saga-episode-120",
                ((ComicNomalDetailChap) started().getSerializableExtra("ChapContent")).comicUrlChap);
    }

    @Test
    public void pageButtonsMoveTheWindowAndTheHighlight() throws Exception {
        ListView list = chapters("Dragon Tail", "https://www26.gogoanimes.tv/category/dragon-tail");
        assertEquals(View.VISIBLE, button(R.id.btn1).getVisibility());
        // Before paging, btn1 is labelled "Last".
        assertEquals("Last", label(R.id.btn1));

        // After Last the labels read 6 5 4 3 First, and the page holds 10 rows beginning at EP 10,
        // with btn1 highlighted.
        click(button(R.id.btn1));
        assertEquals("6 5 4 3 First", label(R.id.btn1) + " " + label(R.id.btn2) + " " + label(R.id.btn3) + " "
                + label(R.id.btn4) + " " + label(R.id.btn5));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("EP 10", chap(list, 0));
        assertTrue(highlighted(R.id.btn1));

        // btn3, labelled 4 at this point, loads the page whose first row is EP 110 and moves the
        // highlight to btn3.
        click(button(R.id.btn3));
        assertEquals("EP 110", chap(list, 0));
        assertTrue(highlighted(R.id.btn3));
        // Picking an episode on that page, position 1 (EP 109), leaves btn1 without the highlight.
        list.performItemClick(null, 1, 1);
        assertEquals("EP 109", ((TextView) detail.findViewById(R.id.tvEpisodeName)).getText().toString());
        assertFalse(highlighted(R.id.btn1));

        // First flips the labels back to Last 4 3 2 1 and loads the newest page, which starts at
        // EP 260.
        click(button(R.id.btn5));
        assertEquals("Last 4 3 2 1", label(R.id.btn1) + " " + label(R.id.btn2) + " " + label(R.id.btn3) + " "
                + label(R.id.btn4) + " " + label(R.id.btn5));
        assertEquals("EP 260", chap(list, 0));
        assertTrue(highlighted(R.id.btn5));
    }

    @Test
    public void fallbackModeSearchesYoutubeAndSavesNothing() throws Exception {
        // KEY_CHECK_FIREBASE true selects the fallback mode: a tap opens a YouTube search for the
        // URL-encoded episode name, so EP 120 becomes EP%20120, and READ_CONTINUE stays empty.
        AppPrefs.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "KEY_CHECK_FIREBASE", true);
        ListView list = chapters("Dragon Quest Saga", SAGA);
        list.performItemClick(null, 0, 0);
        assertEquals("https://www.youtube.com/results?search_query=EP%20120", started().getDataString());
        assertEquals("", AppPrefs.getInstance().getString("READ_CONTINUE", ""));
    }

    @Test
    public void pageWithoutEpisodesIsAnError() throws Exception {
        // An episode URL is given where a category page is expected, so no list is found and the
        // error alert is shown.
        chapters("Dragon Tail", "https://www26.gogoanimes.tv/dragon-tail-episode-1");
        assertEquals("This comic error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
