/*
 * A Robolectric test of the followed list. It starts empty with the empty label shown, then three
 * titles are followed through the detail screen and the bookmark tab is reopened to list them.
 * Toolbar search filters the list and clearing it restores all three. Tapping a row opens the
 * detail screen with that bookmark's title and URL.
 */
package com.mimera.animetvfree.Anime6_D_bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.mimera.animetvfree.Anime6MainNavActivity;
import com.mimera.animetvfree.Anime6_A_detail.DetailOfAnime6ActivityTest;
import com.mimera.animetvfree.AppTestSupport;
import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;

import jalsatra.AppConfig;
import jalsatra.BookMarkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookMarkAnime6FragmentTest {

    static String title(ListView list, int position) {
        return ((BookMarkItem) list.getAdapter().getItem(position)).title;
    }

    @Test
    public void followedComicsAreListedFilteredAndOpened() throws Exception {
        AppTestSupport.startSite();
        AppTestSupport.unlock();
        Anime6MainNavActivity main = AppTestSupport.openTab(2);
        ListView list = main.findViewById(R.id.lvMark);
        // Nothing is followed yet, so the list is empty and the empty label is visible.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptyData).getVisibility());

        // Each follow taps btnBookMark on a detail screen whose page has already been parsed.
        AppTestSupport.click(DetailOfAnime6ActivityTest.open("Dragon Tail", "https://www26.gogoanimes.tv/category/dragon-tail")
                .findViewById(R.id.btnBookMark));
        AppTestSupport.click(DetailOfAnime6ActivityTest.open("Sky Pirates", "https://gogo-stream.com/videos/sky-pirates-episode-24")
                .findViewById(R.id.btnBookMark));
        AppTestSupport.click(DetailOfAnime6ActivityTest.open("Dragon Post", "https://gogo-stream.com/videos/dragon-post-episode-10")
                .findViewById(R.id.btnBookMark));
        // The tab is opened again so its list is rebuilt from the stored bookmarks.
        main = AppTestSupport.openTab(2);
        list = main.findViewById(R.id.lvMark);
        assertEquals(View.GONE, main.findViewById(R.id.tvEmptyData).getVisibility());
        assertEquals(3, list.getAdapter().getCount());

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        View searchView = main.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        // The search view's first child is taken as its text field.
        EditText input = (EditText) ((android.view.ViewGroup) searchView).getChildAt(0);
        // Matching ignores case: "DRAGON" keeps Dragon Tail and Dragon Post, which gives 2.
        input.setText("DRAGON");
        assertEquals(2, list.getAdapter().getCount());
        input.setText("");
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is Dragon Post, the last title followed, and its Comic carries the stored URL.
        list.getAdapter().getView(0, null, list).performClick();
        Comic comic = (Comic) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getSerializableExtra(AppConfig.KEY_COMIC);
        assertEquals(title(list, 0), comic.comicName);
        assertEquals("https://gogo-stream.com/videos/dragon-post-episode-10", comic.comicUrlContent);
    }
}
