/*
 * Robolectric tests for the home tab, genre screens and search. The home grid shows a first page
 * of 12, appends 4 more after scrolling to the end, opens the detail screen for a tapped cell and
 * drops back to 12 on refresh. In fallback mode the grid shows 4 samples and no menu. The genre
 * screen shows its header and entries or an error dialog, and search shows the promo block and the
 * matches for the latest query.
 */
package com.mimera.animetvfree.Anime6_B_home;

import static com.mimera.animetvfree.AppTestSupport.click;
import static com.mimera.animetvfree.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mimera.animetvfree.Anime6MainNavActivity;
import com.mimera.animetvfree.Anime6_A_detail.DetailOfAnime6Activity;
import com.mimera.animetvfree.Anime6_B_home.sub_fragment_3.HomeAnime6Activity;
import com.mimera.animetvfree.AppTestSupport;
import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;

import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.ComicAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startSite();
        AppTestSupport.unlock();
        // AppConfig.adsConfig is static and outlives each activity, so it is reset; the search
        // test sets it to a promo JSON.
        AppConfig.adsConfig = "";
    }

    /**
     * -1 tells "no adapter yet" apart from an adapter holding zero items.
     */
    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static Comic comic(RecyclerView list, int position) {
        // Reads the ComicAdapter's own list, which may hold null rows.
        return ((ComicAdapter) list.getAdapter()).comics.get(position);
    }

    @Test
    public void homeGridShowsMoviesAndAppendsTheNextPage() throws Exception {
        Anime6MainNavActivity main = Robolectric.buildActivity(Anime6MainNavActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.rvCompleted);
        // The first page holds 12 entries.
        waitFor(() -> count(grid) == 12);
        assertEquals("Dragon Quest Saga", comic(grid, 0).comicName);
        assertEquals("Released: 2019", comic(grid, 0).comicDescTimeUpdate);
        waitFor(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.imgThumb)).getDrawable() != null);

        // Scrolling far past the end asks for the next page; until it arrives, position 12 holds a
        // null row.
        grid.scrollBy(0, 10000);
        assertNull(comic(grid, 12));
        // The 4 appended entries replace the null row, giving 16.
        waitFor(() -> count(grid) == 16);
        assertEquals("Tea House Days", comic(grid, 12).comicName);
        assertNotNull(comic(grid, 15));

        View cell = grid.getChildAt(0);
        // The Comic is taken from the adapter position of the first visible cell, not from
        // position 0.
        Comic tapped = comic(grid, grid.getChildAdapterPosition(cell));
        click(cell);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailOfAnime6Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tapped.comicUrlContent, ((Comic) detail.getSerializableExtra(AppConfig.KEY_COMIC)).comicUrlContent);
        ((HomeAnime6Fragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer)).refresh();
        // refresh reloads from the first page, so the count goes back to 12.
        waitFor(() -> count(grid) == 12);
    }

    @Test
    public void homeInFallbackModeShowsTheSamplesWithoutMenu() throws Exception {
        // With KEY_CHECK_FIREBASE true, home shows 4 sample entries and its fragment has no
        // options menu.
        AppPrefs.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "KEY_CHECK_FIREBASE", true);
        Anime6MainNavActivity main = Robolectric.buildActivity(Anime6MainNavActivity.class).setup().get();
        final RecyclerView grid = main.findViewById(R.id.rvCompleted);
        waitFor(() -> count(grid) == 4);
        assertEquals("Cay khe", comic(grid, 0).comicName);
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).hasOptionsMenu());
    }

    /**
     * Opens a genre screen with its URL, the header shown and its title, as the genre list does.
     */
    static HomeAnime6Activity genre(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAnime6Activity.class);
        intent.putExtra(AppConfig.urlKey, url);
        intent.putExtra(AppConfig.showHeaderKey, true);
        intent.putExtra(AppConfig.titleKey, title);
        return Robolectric.buildActivity(HomeAnime6Activity.class, intent).setup().get();
    }

    @Test
    public void genreGridShowsItsEntriesUnderItsTitle() throws Exception {
        HomeAnime6Activity screen = genre("https://www26.gogoanimes.tv/genre/fantasy", "Fantasy");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlHeader).getVisibility());
        assertEquals("Fantasy", ((TextView) screen.findViewById(R.id.tvTitleTypeComic)).getText().toString());
        final RecyclerView grid = screen.findViewById(R.id.rvNormal);
        waitFor(() -> count(grid) == 4);
        assertEquals("Moonlit Garden", comic(grid, 1).comicName);
        click(screen.findViewById(R.id.btnBack));
        assertTrue(screen.isFinishing());

        // A genre page with no entries brings up the connection error dialog instead of a grid.
        genre("https://www26.gogoanimes.tv/genre/none", "None");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No internet connection or system error",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void searchShowsMatchesAfterAPauseAndThePromo() throws Exception {
        // The show value "true" makes the ads_app block visible, and its button opens the store
        // page of packageName.
        AppConfig.adsConfig = "{\"show\":\"true\",\"title\":\"Manga Reader\",\"description\":\"Offline\","
                + "\"image\":\"https://www26.gogoanimes.tv/images/manga.png\",\"packageName\":\"com.example.manga\"}";
        Anime6MainNavActivity main = AppTestSupport.openTab(1);
        final RecyclerView grid = main.findViewById(R.id.rvSearch);
        SearchView search = main.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ads_app).getVisibility());
        assertEquals("Manga Reader", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        click(main.findViewById(R.id.btnDownloadNow));
        assertEquals("market://details?id=com.example.manga",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Two queries in quick succession; the progress view shows at once, and the grid is then
        // checked only for the second query's three matches.
        search.setQuery("drag", false);
        search.setQuery("dragon", false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
        waitFor(() -> count(grid) == 3);
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        assertEquals("Dragon Heart Academy", comic(grid, 2).comicName);
        search.setQuery("tail", false);
        waitFor(() -> count(grid) == 1);
        assertEquals("Dragon Tail", comic(grid, 0).comicName);
        // A query with no matches still sets an adapter, with count 0.
        search.setQuery("zzz", false);
        waitFor(() -> count(grid) == 0);
    }
}
