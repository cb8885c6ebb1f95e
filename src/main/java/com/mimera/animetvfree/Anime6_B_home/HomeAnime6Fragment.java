/*
 * Shows a paged three-column grid of home entries. The source URL depends on the server stored in
 * AppPrefs and mirrored in the static AppConfig.currentServer. initData resolves that server, and
 * loadComics resets paging and asks the ComicLoader for the first page. The loader reports back
 * through updateComics, which either builds a fresh ComicAdapter or appends to the current one.
 * initView wires an EndlessScrollListener that bumps page and requests the next page of the same
 * URL; when the KEY_CHECK_FIREBASE flag is set, loaded lists are swapped for fixed sample entries,
 * paging stops and no options menu is shown.
 */
package com.mimera.animetvfree.Anime6_B_home;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jalsatra.AnimeBaseFragment;
import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.ComicAdapter;
import jalsatra.ComicListView;
import jalsatra.ComicLoader;
import jalsatra.ComicLoaderImpl;
import jalsatra.EndlessScrollListener;
import jalsatra.OnLoadMoreListener;

import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;

import java.util.List;

public class HomeAnime6Fragment extends AnimeBaseFragment implements ComicListView {

    RecyclerView recyclerView;
    ComicLoader comicLoader;
    RecyclerView.LayoutManager layoutManager;

    private String movieUrl = "https://www26.gogoanimes.tv/anime-movies.html";
    private String streamUrl = "https://gogo-stream.com/";
    /**
     * Last page requested; 1 means the list was freshly loaded, and any higher value lets
     * updateComics append rather than rebuild.
     */
    private int page = 1;

    /**
     * Server the current adapter was built for; updateComics appends only while this still matches
     * AppConfig.currentServer, so a server switch forces a rebuild.
     */
    private String adapterServer = "";
    private EndlessScrollListener scrollListener;
    ComicAdapter comicAdapter;

    /**
     * Reloads from page 1 through loadComics, so the next updateComics replaces the grid.
     */
    public void refresh() {
        this.loadComics();
    }

    /**
     * Clears the caller's list in place and fills it with four fixed entries, so whoever passed
     * the list, such as updateComics or the search screen's appendComics, ends up showing only
     * these.
     */
    public static void addSampleComicsA(List<Comic> comics) {
        comics.clear();

        Comic comicA = new Comic();
        comicA.comicName = "Cay khe";
        comicA.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicA.comicDescTimeUpdate = "1999";
        comics.add(comicA);

        Comic comicB = new Comic();
        comicB.comicName = "So dua";
        comicB.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicB.comicDescTimeUpdate = "2016";
        comics.add(comicB);

        Comic comicC = new Comic();
        comicC.comicName = "Con co";
        comicC.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicC.comicDescTimeUpdate = "2017";
        comics.add(comicC);

        Comic comicD = new Comic();
        comicD.comicName = "La tre";
        comicD.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicD.comicDescTimeUpdate = "2002";
        comics.add(comicD);
    }

    /**
     * Same in-place replacement as addSampleComicsA, with five entries whose update text is a
     * relative time.
     */
    public static void addSampleComicsB(List<Comic> comics) {
        comics.clear();

        Comic comicA = new Comic();
        comicA.comicName = "Trang quynh";
        comicA.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicA.comicDescTimeUpdate = "10 hours";
        comics.add(comicA);

        Comic comicB = new Comic();
        comicB.comicName = "La sen";
        comicB.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicB.comicDescTimeUpdate = "5 minutes";
        comics.add(comicB);

        Comic comicC = new Comic();
        comicC.comicName = "La muop";
        comicC.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicC.comicDescTimeUpdate = "25 minutes";
        comics.add(comicC);

        Comic comicD = new Comic();
        comicD.comicName = "Canh rau day";
        comicD.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicD.comicDescTimeUpdate = "2 hours";
        comics.add(comicD);

        Comic comicE = new Comic();
        comicE.comicName = "Rau cai";
        comicE.comicUrlContent = "https://gogo-stream.com/videos/devidol-episode-1";
        comicE.comicDescTimeUpdate = "2 minute";
        comics.add(comicE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void loadComics() {
        super.loadComics();
        // Reset before the request so the resulting updateComics call takes the rebuild branch
        // instead of appending to the old list.
        page = 1;
        if (AppConfig.currentServer.equals(AppConfig.defaultServer)) {
            // The first page uses the bare URL and passes "1"; later pages from onLoadMore add
            // "?page=N" and pass "0".
            comicLoader.loadHomeComics(movieUrl, "1");
        } else {
            comicLoader.loadHomeComics(streamUrl, "1");
        }
    }

    @Override
    public void showMoreComics(List<Comic> moreComics) {

    }

    @Override
    public void initData() {
        super.initData();
        // An empty result means no stored choice; the default server is then persisted and used,
        // so loadComics, onLoadMore and updateComics all compare against the same value.
        AppConfig.currentServer = AppPrefs.getInstance().getString(getActivity(), AppConfig.serverKey, "");
        if (AppConfig.currentServer.length() == 0) {
            AppPrefs.getInstance().putString(getActivity(), AppConfig.serverKey, AppConfig.defaultServer);
            AppConfig.currentServer = AppConfig.defaultServer;
        }
    }

    // Truyen du lieu
    @Override
    public void updateComics(List<Comic> comics) {
        boolean checkFirebase = AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
        if (checkFirebase) {
            if (AppConfig.currentServer.equals(AppConfig.defaultServer)) {
                addSampleComicsA(comics);
            } else {
                addSampleComicsB(comics);
            }
        }

        // Example: the first load has page 1, so a new adapter is built and adapterServer
        // recorded. After one scroll, page is 2 and the server unchanged, so the loading
        // placeholder added by onLoadMore is removed, the new entries are appended and the scroll
        // listener is released for the next page.
        if (adapterServer.equals(AppConfig.currentServer) && page > 1) {
            comicAdapter.removeLoadingItem();
            comicAdapter.addComics(comics);
            comicAdapter.notifyDataSetChanged();
            scrollListener.setLoaded();
        } else {
            adapterServer = AppConfig.currentServer;
            comicAdapter = new ComicAdapter(comics, getActivity());
            recyclerView.setAdapter(comicAdapter);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void initView(View view) {
        // Captured by the load-more listener below, so its value is fixed when the view is
        // created.
        boolean checkFirebase = AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);

        if (!checkFirebase) {
            // Only with this call is onCreateOptionsMenu invoked to inflate menu_main.
            this.setHasOptionsMenu(true);
        }

        comicLoader = new ComicLoaderImpl(getContext(), this);

        // Three columns; the EndlessScrollListener below receives this manager cast to
        // GridLayoutManager, so it must stay one.
        layoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView = view.findViewById(R.id.rvCompleted);

        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);

        Drawable dividerDrawable = typedArray.getDrawable(0);

        int margin = getResources().getDimensionPixelSize(R.dimen.divider_margin);

        // DividerItemDecoration offsets items by the drawable's intrinsic size, which the inset
        // enlarges by the margin on each side, so the invisible divider acts as even spacing
        // between grid cells.
        InsetDrawable insetDivider =
                new InsetDrawable(dividerDrawable, margin, margin, margin, margin);
        insetDivider.setAlpha(0); // Set transparent. Invisivel

        // Recycled only after getDrawable has read index 0; the array must not be read afterwards.
        typedArray.recycle();

        DividerItemDecoration dividerVertical =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerVertical.setDrawable(insetDivider);

        DividerItemDecoration dividerHorizontal =
                new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        dividerHorizontal.setDrawable(insetDivider);

        recyclerView.addItemDecoration(dividerVertical);
        recyclerView.addItemDecoration(dividerHorizontal);

        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessScrollListener((GridLayoutManager) layoutManager);
        scrollListener.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging stops at page 1000 and is off in sample mode. Example: at page 1 a
                // loading placeholder is added, page becomes 2 and "?page=2" is requested;
                // updateComics later removes the placeholder.
                if (page < 1000 && !checkFirebase) {
                    comicAdapter.addLoadingItem();

                    page++;

                    if (AppConfig.currentServer.equals(AppConfig.defaultServer)) {
                        comicLoader.loadHomeComics(
                                movieUrl + "?page=" + page, "0");
                    } else {
                        comicLoader.loadHomeComics(
                                streamUrl + "?page=" + page, "0");
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void showError(List<Comic> error) {

    }

    @Override
    public void appendComics(List<Comic> comics) {

    }

    @Override
    public void showComics(List<Comic> comics) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_main, menu);
    }
}
