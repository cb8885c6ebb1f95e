/*
 * Runs parseChapters on the shared thread pool and passes its list to the listener on the main
 * thread, picking the link selector by the page URL.
 */
package jalsatra;

import android.content.Context;
import android.os.AsyncTask;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetailChap;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads the episode list of a detail page on a background thread, in the page's order (newest
 * first). A failed load delivers an empty list.
 */
public class ChapPresenterImpl implements ChapPresenter {
    private ChapLoadListener listener;

    public ChapPresenterImpl(Context context, ChapLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadChapters(final String url) {
        // executeOnExecutor with the pool lets this load run beside other tasks instead of waiting
        // in the default serial queue.
        new AsyncTask<Void, Void, List<ComicNomalDetailChap>>() {
            @Override
            protected List<ComicNomalDetailChap> doInBackground(Void... voids) {
                return parseChapters(url);
            }

            @Override
            protected void onPostExecute(List<ComicNomalDetailChap> chaps) {
                // onPostExecute runs on the main thread, so the listener may update views
                // directly.
                listener.onChaptersLoaded(chaps);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Server A ("gogoanimes") lists episodes in ul#episode_related, server B as li.video-block. */
    static List<ComicNomalDetailChap> parseChapters(String url) {
        List<ComicNomalDetailChap> chaps = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(url).get();
            // The selector is picked by a substring of the URL, not by AppConfig.currentServer.
            String query = url.contains("gogoanimes") ? "ul#episode_related li a" : "ul.listing li.video-block a";
            for (Element link : doc.select(query)) {
                ComicNomalDetailChap chap = new ComicNomalDetailChap();
                chap.comicChapName = link.select("div.name").text();
                // abs:href resolves a relative link against the page URL.
                chap.comicUrlChap = link.attr("abs:href");
                chaps.add(chap);
            }
        } catch (Exception e) {
            // Clearing drops chapters added before the failure, so the listener gets all of them
            // or none.
            chaps.clear();
        }
        return chaps;
    }
}
