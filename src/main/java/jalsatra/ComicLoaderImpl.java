/*
 * Turns a page or search address into a list of Comic through one ListTask: doInBackground calls
 * parseList on a pool thread, and onPostExecute passes the result to deliver on the main thread.
 * The public methods differ only in the address they build and the ComicListView method their
 * deliver override calls.
 */
package jalsatra;

import android.content.Context;
import android.os.AsyncTask;

import com.mimera.animetvfree.Anime6_model.Comic;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Loads a list page of server A or B on a background thread and hands the parsed entries to the
 * view on the main thread. A failed load delivers an empty list.
 */
public class ComicLoaderImpl implements ComicLoader {
    private String movieSearchUrl = "https://www26.gogoanimes.tv/search.html?keyword=";
    private String streamSearchUrl = "https://gogo-stream.com/search.html?keyword=";

    private ComicListView view;

    public ComicLoaderImpl(Context context, ComicListView view) {
        this.view = view;
    }

    @Override
    public void loadHomeComics(String url, String flag) {
        // Each call starts its own task, so two loads in flight may deliver in either order.
        new ListTask(url) {
            @Override
            void deliver(List<Comic> comics) {
                view.updateComics(comics);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadComicList(String url, String flag) {
        new ListTask(url) {
            @Override
            void deliver(List<Comic> comics) {
                view.showComics(comics);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void search(String query, String flag) {
        // The search host follows the server chosen now: the default server A gets the first
        // address, and any other value gets the second.
        String base = AppConfig.currentServer.equals(AppConfig.defaultServer) ? movieSearchUrl : streamSearchUrl;
        String url;
        try {
            // Encoding makes the query fit in a URL; for example, "one piece" becomes "one+piece".
            url = base + URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            url = base;
        }
        new ListTask(url) {
            @Override
            void deliver(List<Comic> comics) {
                view.appendComics(comics);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Server A pages ("gogoanimes") list their entries as ul.items, server B pages as
     * ul.listing li.video-block.
     */
    static List<Comic> parseList(String url) {
        List<Comic> comics = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(url).get();
            // The layout is picked by a substring of the URL, so any address outside server A's
            // host is parsed as server B.
            if (url.contains("gogoanimes")) {
                for (Element li : doc.select("ul.items > li")) {
                    // An entry without this link yields null, and the next line then throws, so
                    // the catch below empties the whole list.
                    Element link = li.select("p.name a").first();
                    Comic comic = new Comic();
                    comic.comicName = link.text();
                    comic.comicUrlContent = link.attr("abs:href");
                    // attr on a selection takes the first matching element's value, or an empty
                    // string when none matches.
                    comic.comicUrlThumbnail = li.select("div.img img").attr("abs:src");
                    comic.comicDescTimeUpdate = li.select("p.released").text();
                    comics.add(comic);
                }
            } else {
                for (Element li : doc.select("ul.listing li.video-block")) {
                    Comic comic = new Comic();
                    comic.comicName = li.select("div.name").text();
                    comic.comicUrlContent = li.select("a").attr("abs:href");
                    comic.comicUrlThumbnail = li.select("div.picture img").attr("abs:src");
                    comic.comicDescTimeUpdate = li.select("span.date").text();
                    comics.add(comic);
                }
            }
        } catch (Exception e) {
            // Clearing also drops entries parsed before the failure, so the view gets a whole page
            // or nothing.
            comics.clear();
        }
        return comics;
    }

    /**
     * Each anonymous subclass above only overrides deliver, which runs on the main thread after
     * parseList finishes.
     */
    private abstract static class ListTask extends AsyncTask<Void, Void, List<Comic>> {
        private final String url;

        ListTask(String url) {
            this.url = url;
        }

        abstract void deliver(List<Comic> comics);

        @Override
        protected List<Comic> doInBackground(Void... voids) {
            return parseList(url);
        }

        @Override
        protected void onPostExecute(List<Comic> comics) {
            deliver(comics);
        }
    }
}
