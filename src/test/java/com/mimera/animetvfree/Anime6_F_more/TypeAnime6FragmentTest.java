/*
 * Robolectric tests for the genres tab. Normally it lists 10 genres, none containing "Adult".
 * Tapping a genre opens HomeAnime6Activity with its URL and title, and the rate and fan page rows
 * open outside links. In fallback mode (KEY_CHECK_FIREBASE true) it lists five genres and a tap
 * starts nothing.
 */
package com.mimera.animetvfree.Anime6_F_more;

import static com.mimera.animetvfree.AppTestSupport.click;
import static com.mimera.animetvfree.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mimera.animetvfree.Anime6MainNavActivity;
import com.mimera.animetvfree.Anime6_B_home.sub_fragment_3.HomeAnime6Activity;
import com.mimera.animetvfree.AppTestSupport;
import com.mimera.animetvfree.R;

import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.TypeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeAnime6FragmentTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.startSite();
        AppTestSupport.unlock();
    }

    /**
     * Tab 3 fills its adapter asynchronously, so the helper waits for it.
     */
    ListView openGenres() throws Exception {
        Anime6MainNavActivity main = AppTestSupport.openTab(3);
        final ListView list = main.findViewById(R.id.lvTypeComic);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static String title(ListView list, int position) {
        return ((TypeItem) list.getAdapter().getItem(position)).title;
    }

    @Test
    public void genresWithoutAdultOnesOpenTheirGrid() throws Exception {
        ListView list = openGenres();
        assertEquals("Genres Source A", ((TextView) ((android.view.View) list.getParent()).findViewById(R.id.tvTitleComic)).getText().toString());
        // 10 rows, with every title containing "Adult" left out.
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            assertFalse(title(list, i).contains("Adult"));
        }
        assertEquals("Adventure", title(list, 1));
        // Position 1 is "Adventure"; its click starts the genre grid with the absolute URL and
        // title as extras.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeAnime6Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www26.gogoanimes.tv/genre/adventure", intent.getStringExtra(AppConfig.urlKey));
        assertEquals("Adventure", intent.getStringExtra(AppConfig.titleKey));

        // The rate row opens the app's own store page.
        click(((android.view.View) list.getParent()).findViewById(R.id.tvRate));
        assertEquals("market://details?id=com.mimera.animetvfree", shadowOf(app).getNextStartedActivity().getDataString());
        click(((android.view.View) list.getParent()).findViewById(R.id.tvFanpage));
        // The fan page row opens a page link built from AppConfig.facebookAppPageId.
        assertEquals("fb://page/" + AppConfig.facebookAppPageId, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void fallbackModeListsTheFirstFiveHarmlessGenresAndOpensNothing() throws Exception {
        // In fallback mode only five genres are listed, "Adventure" to "Mystery".
        AppPrefs.getInstance().putBoolean(app, "KEY_CHECK_FIREBASE", true);
        ListView list = openGenres();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Adventure", title(list, 0));
        assertEquals("Mystery", title(list, 4));
        list.performItemClick(null, 0, 0);
        // null means the tap started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
