/*
 * loadData runs an AsyncTask on the shared thread pool: doInBackground fetches and parses
 * genresUrl with Jsoup, turning each matched menu anchor into a TypeItem. onPostExecute then hands
 * the list to the TypeView on the main thread.
 */
package jalsatra;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Reads the genre menu of server A's home page on a background thread; a failed load shows an
 * empty list.
 */
public class TypePresenterImpl implements TypePresenter {
    private String genresUrl = "https://www26.gogoanimes.tv/";

    private TypeView view;

    public TypePresenterImpl(Activity activity, TypeView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        // executeOnExecutor lets this task run alongside other AsyncTasks instead of waiting on
        // the serial default executor.
        new AsyncTask<Void, Void, List<TypeItem>>() {
            @Override
            protected List<TypeItem> doInBackground(Void... voids) {
                List<TypeItem> types = new ArrayList<>();
                try {
                    for (Element link : Jsoup.connect(genresUrl).get().select("nav.genre ul li a")) {
                        TypeItem item = new TypeItem();
                        item.title = link.text();
                        // abs:href resolves a relative href against the page URL, so a link such
                        // as /genre/adventure becomes a full URL.
                        item.url = link.attr("abs:href");
                        types.add(item);
                    }
                } catch (Exception e) {
                    // Clearing drops items parsed before the failure, so the view gets an empty
                    // list rather than a partial one.
                    types.clear();
                }
                return types;
            }

            @Override
            protected void onPostExecute(List<TypeItem> types) {
                // Runs on the main thread, so the view may touch widgets directly.
                view.showTypes(types);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
