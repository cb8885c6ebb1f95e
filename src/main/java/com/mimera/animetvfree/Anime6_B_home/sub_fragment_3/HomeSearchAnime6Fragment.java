/*
 * Runs a debounced search. Each change of the SearchView text shows the progress bar and restarts
 * a one-second Timer whose task calls searchComics, so only the last text typed within a second
 * reaches the ComicLoader. Results come back through appendComics, which fills the grid and hides
 * the progress bar. initView must run before setupListeners, since the listener, divider and
 * scroll setup use the views and grid manager it assigns; the scroll listener is attached with an
 * empty load-more handler, so results are not paged.
 */
package com.mimera.animetvfree.Anime6_B_home.sub_fragment_3;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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

import com.mimera.animetvfree.Anime6_B_home.HomeAnime6Fragment;
import com.mimera.animetvfree.Anime6_model.AdsApp;
import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;
import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Search screen. Each result replaces the whole list, and an optional promo block is filled from
 * AppConfig.adsConfig.
 */
public class HomeSearchAnime6Fragment extends AnimeBaseFragment implements ComicListView {
    RecyclerView recyclerView;
    ComicLoader comicLoader;
    RecyclerView.LayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    ComicAdapter comicAdapter;

    private ProgressBar progressBar;
    public SearchView searchView;

    RelativeLayout adsLayout;
    ImageView adImage;
    TextView adTitle;
    TextView adDesc;
    Button adButton;

    // One-element array so the anonymous listener can swap in a new Timer; onDestroyView cancels
    // the last one.
    private final Timer[] timer = {new Timer()};

    @Override
    public int getLayoutId() {
        return R.layout.home_search_fragment;
    }

    @Override
    public void setupListeners() {
        try {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Returning false leaves submit to the SearchView's default handling, so
                    // searching is driven only by text changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(final String s) {
                    progressBar.setVisibility(View.VISIBLE);

                    // Restart the delay so the search only runs once typing pauses
                    timer[0].cancel();

                    // A cancelled Timer cannot schedule again, so a new one is made per change.
                    // Example: typing "ab" within a second cancels the task for "a", and only "ab"
                    // is searched 1000 ms after the last change.
                    timer[0] = new Timer();
                    timer[0].schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask.run executes on the Timer's own thread, not the main
                            // thread.
                            searchComics(s);
                        }
                    }, 1000);

                    return false;
                }
            });
        } catch (NullPointerException e) {
            this.getFragmentManager().popBackStack();
        }

        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);

        Drawable dividerDrawable = typedArray.getDrawable(0);

        int margin = getResources().getDimensionPixelSize(R.dimen.divider_margin);

        InsetDrawable insetDivider =
                new InsetDrawable(dividerDrawable, margin, margin, margin, margin);
        // With zero alpha, the inset divider only adds spacing of its size plus twice the margin
        // between cells.
        insetDivider.setAlpha(0); // Set transparent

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
        // Load-more does nothing here, so scrolling to the end of the results requests no further
        // page.
        scrollListener.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.addOnScrollListener(scrollListener);

        // The promo block is set up only when a non-empty JSON config exists; it is parsed into
        // AdsApp with Gson and bound to the views found in initView.
        if (AppConfig.adsConfig != null && AppConfig.adsConfig.length() > 0) {
            Gson gson = new Gson();
            AdsApp ad = gson.fromJson(AppConfig.adsConfig, AdsApp.class);
            AppPrefs.getInstance().setupAdsApp(ad, adsLayout, adImage, adTitle, adDesc, adButton, getActivity());
        }
    }

    @Override
    public void initData() {
        super.initData();

        AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
    }

    /**
     * The loader is created lazily on the first search and reused afterwards; the second argument
     * is an empty string.
     */
    public void searchComics(String query) {
        if (comicLoader == null) {
            comicLoader = new ComicLoaderImpl(getContext(), this);
        }

        comicLoader.search(query, "");
    }

    @Override
    public void loadComics() {
        super.loadComics();
    }

    @Override
    public void showError(List<Comic> error) {
    }

    @Override
    public void appendComics(List<Comic> comics) {
        AppPrefs.getInstance().setRecyclerViewState(recyclerView, true);
        AppPrefs.getInstance().setActivityState(getActivity(), true);

        // With the KEY_CHECK_FIREBASE flag set, the incoming list is replaced in place by the
        // fixed sample entries from HomeAnime6Fragment.
        boolean checkFirebase = AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
        if (checkFirebase) {
            HomeAnime6Fragment.addSampleComicsA(comics);
        }

        // The first result creates the adapter. Later results clear its comics list and refill it,
        // keeping the same adapter, decorations and scroll listener; a null list on a later call
        // leaves the grid empty.
        if (comicAdapter == null) {
            comicAdapter = new ComicAdapter(comics, getActivity());
            recyclerView.setAdapter(comicAdapter);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            comicAdapter.comics.clear();

            if (comics != null) {
                comicAdapter.comics.addAll(comics);
            }

            comicAdapter.notifyDataSetChanged();
        }

        // Hides the bar shown in onQueryTextChange once results are displayed.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showComics(List<Comic> comics) {

    }

    @Override
    public void showMoreComics(List<Comic> comics) {

    }

    @Override
    public void updateComics(List<Comic> comics) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        timer[0].cancel();
        super.onDestroyView();
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.rvSearch);
        progressBar = view.findViewById(R.id.progress);

        // Must be a GridLayoutManager, because setupListeners casts it for the
        // EndlessScrollListener.
        layoutManager = new GridLayoutManager(getActivity(), 3);

        adsLayout = view.findViewById(R.id.ads_app);
        adImage = view.findViewById(R.id.imgThumb);
        adTitle = view.findViewById(R.id.tvTitle);
        adDesc = view.findViewById(R.id.tvDesc);
        adButton = view.findViewById(R.id.btnDownloadNow);

        searchView = view.findViewById(R.id.search_view);
    }
}
