/*
 * Fetches an HTML page in the background with Jsoup and hands a ComicNomalDetail to a
 * ComicDetailView. load builds a fresh params map and starts a FetchTask on the thread pool. The
 * task shows a progress dialog on the main thread and calls fetchDetail on a worker thread to fill
 * the map. It then dismisses the dialog and passes the parsed detail, or null, to the listener.
 * Pages whose URL contains "gogoanimes" are parsed for a thumbnail and type blocks; any other page
 * yields only text.
 */
package jalsatra;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetail;
import com.mimera.animetvfree.R;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ComicDetailLoader implements ComicDetailCallback {

    private Context context;
    private ComicDetailView listener;

    /**
     * Each task step runs only when the map's ACTION_TYPE equals actionValue; load always stores
     * actionValue, so tasks it starts always pass the check.
     */
    private String actionKey = "ACTION_TYPE";
    private Integer actionValue = 1;
    public Map<String, Object> params;

    public ComicDetailLoader(Context context, ComicDetailView listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A parsed page stores its detail under comicNomalDetail; a page that fails to load stores
     * null, which onDetailLoaded hands on as the error.
     */
    private void fetchDetail(String url, Map<String, Object> params) {
        ComicNomalDetail detail = new ComicNomalDetail();
        detail.comicUrlContent = url;
        try {
            Document doc;
            try {
                // An IllegalArgumentException here, such as from a malformed URL, stores null at
                // once; network and parse errors reach the outer catch with the same result.
                doc = Jsoup.connect(url).get();
            } catch (IllegalArgumentException e) {
                params.put("comicNomalDetail", null);
                return;
            }
            if(url.contains("gogoanimes")){
                parseGogoAnimes(doc, detail);
            }else{
                parseContentDetail(doc, detail);
            }
            params.put("comicNomalDetail", detail);
        }catch (Exception e){
            params.put("comicNomalDetail", null);
        }
    }

    @Override
    public void load(String url) {
        // Each task copies this field when it is made, so a later load does not change its params.
        params = new HashMap<String, Object>();
        params.put("url", url);
        params.put(actionKey, actionValue);
        new FetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onDetailLoaded(Map<String, Object> params, ProgressDialog progressDialog){
        progressDialog.dismiss();
        // A failed fetch reaches the listener as a null detail.
        listener.onDetailLoaded((ComicNomalDetail) params.get("comicNomalDetail"));
    }

    private class FetchTask extends AsyncTask<Void,Void,Void> {
        /**
         * The map is captured at construction, before the executor runs anything, so it is the map
         * that load has just filled.
         */
        private final Map<String, Object> params = ComicDetailLoader.this.params;
        private ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if((int) params.get(actionKey) == actionValue) {
                onDetailLoaded(params, progressDialog);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if((int) params.get(actionKey) == actionValue) {
                this.showProgress(context.getResources().getString(R.string.load_data));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if((int) params.get(actionKey) == actionValue) {
                fetchDetail((String) params.get("url"), params);
            }
            return null;
        }
        private void showProgress(String message) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }
    private static void parseGogoAnimes(Document doc, ComicNomalDetail detail){
        Element content = doc.body().getElementsByClass("anime_info_body_bg").first();
        try{
            detail.comicUrlThumbnail = content.getElementsByTag("img").first().attr("abs:src");
        }catch (Exception e){
            // If there is no img element or no anime_info_body_bg block, the thumbnail falls back
            // to a URI for a bundled drawable resource.
            detail.comicUrlThumbnail = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.thumbna).toString();
        }
        try {
            String htmlDescription = "";
            Elements elements = content.getElementsByClass("type");
            for (Element e : elements) {
                htmlDescription += e.outerHtml();
            }
            // Every element with class type is kept as raw HTML and wrapped in a single div; a
            // missing container leaves the introduction empty.
            htmlDescription = "<div>" + htmlDescription + "</div>";
            detail.comicIntroduce = htmlDescription;
        }catch (Exception e){
            detail.comicIntroduce = "";
        }
    }
    private void parseContentDetail(Document doc, ComicNomalDetail detail){
        Element content = doc.body().getElementsByClass("content-more-js").first();
        try{
            // The introduction is the plain text of the first content-more-js block; if that block
            // is missing, the introduction is empty and the thumbnail stays unset.
            detail.comicIntroduce = content.text();
        }catch (Exception e){
            detail.comicIntroduce = "";
        }
    }
}
