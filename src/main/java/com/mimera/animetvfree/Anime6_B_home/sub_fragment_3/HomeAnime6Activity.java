/*
 * Shows a paged three-column grid for a URL passed in the launching Intent. prepareViews reads the
 * URL, header flag and title from the extras, initView finds the views and builds the grid
 * manager, and initData attaches spacing and the endless-scroll listener, so these must run in
 * that order. onReady requests the first page, and each result arrives in showComics, which builds
 * the adapter for page 1 and appends for later pages; the back button closes the activity.
 */
package com.mimera.animetvfree.Anime6_B_home.sub_fragment_3;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.BasePermissionActivity;
import jalsatra.ComicAdapter;
import jalsatra.ComicListView;
import jalsatra.ComicLoader;
import jalsatra.ComicLoaderImpl;
import jalsatra.EndlessScrollListener;
import jalsatra.OnLoadMoreListener;

import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.R;

import java.util.List;

public class HomeAnime6Activity extends BasePermissionActivity implements ComicListView, View.OnClickListener {

    RecyclerView recyclerView;
    ComicLoader comicLoader;
    String url;
    boolean checkFirebase;
    public boolean showHeader;
    public String title;
    RecyclerView.LayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    ComicAdapter comicAdapter;

    private RelativeLayout headerLayout;
    private ImageView backButton;
    private TextView titleView;

    /**
     * Last page requested; showComics appends while it is above 1 and rebuilds the adapter at 1.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.home_nomal_fragment;
    }

    @Override
    public void showComics(List<Comic> comics) {
        // Example: the first result arrives with page 1 and creates the adapter. After one scroll,
        // page is 2, so the placeholder added in onLoadMore is removed, the entries are appended
        // and the listener is released.
        if (page > 1) {
            comicAdapter.removeLoadingItem();
            comicAdapter.addComics(comics);
            comicAdapter.notifyDataSetChanged();
            scrollListener.setLoaded();
        } else {
            comicAdapter = new ComicAdapter(comics, this);
            recyclerView.setAdapter(comicAdapter);
            recyclerView.setLayoutManager(layoutManager);

            // An empty first page is reported as an error dialog, while an empty later page just
            // adds nothing.
            if (comics.size() == 0) {
                AppPrefs.getInstance().showDialog(this,
                        getResources().getString(R.string.error),
                        getResources().getString(R.string.no_internet_or_error_system));
            }
        }
    }

    @Override
    public void updateComics(List<Comic> comics) {

    }

    @Override
    public void showMoreComics(List<Comic> comics) {

    }

    @Override
    public void appendComics(List<Comic> comics) {

    }

    @Override
    public void showError(List<Comic> error) {

    }

    @Override
    public void prepareViews() {
        super.prepareViews();
        comicLoader = new ComicLoaderImpl(this, this);
        checkFirebase = AppPrefs.getInstance().getBoolean(this, "KEY_CHECK_FIREBASE", false);
        // Requires extras carrying the URL, header flag and title; initView reads showHeader and
        // title, and onReady loads url.
        Bundle extras = getIntent().getExtras();

        this.url = extras.getString(AppConfig.urlKey);
        this.showHeader = extras.getBoolean(AppConfig.showHeaderKey);
        this.title = extras.getString(AppConfig.titleKey);
    }

    @Override
    public void initData() {
        // Uses backButton and layoutManager, both set in initView, so initView must run first.
        backButton.setOnClickListener(this);

        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray typedArray = obtainStyledAttributes(attrs);

        Drawable dividerDrawable = typedArray.getDrawable(0);

        int margin = getResources().getDimensionPixelSize(R.dimen.divider_margin);

        // With zero alpha, the divider adds spacing of its own size plus twice the margin around
        // each cell without drawing a line.
        InsetDrawable insetDivider =
                new InsetDrawable(dividerDrawable, margin, margin, margin, margin);
        insetDivider.setAlpha(0); // Set invisibility

        typedArray.recycle();

        DividerItemDecoration dividerVertical =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerVertical.setDrawable(insetDivider);

        DividerItemDecoration dividerHorizontal =
                new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        dividerHorizontal.setDrawable(insetDivider);

        recyclerView.addItemDecoration(dividerVertical);
        recyclerView.addItemDecoration(dividerHorizontal);

        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessScrollListener((GridLayoutManager) layoutManager);
        scrollListener.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Paging stops at 1000 and never runs while the KEY_CHECK_FIREBASE flag is set;
                // each next page appends "?page=N" to the launch URL and passes "0".
                if (page < 1000 && !checkFirebase) {
                    comicAdapter.addLoadingItem();

                    page = page + 1;

                    comicLoader.loadComicList(url + "?page=" + page, "0");
                }
            }
        });

        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void initView(View view) {
        this.recyclerView = view.findViewById(R.id.rvNormal);
        this.headerLayout = view.findViewById(R.id.rlHeader);
        this.backButton = view.findViewById(R.id.btnBack);
        this.titleView = view.findViewById(R.id.tvTitleTypeComic);

        // The header keeps its layout-defined visibility unless showHeader is true.
        if (this.showHeader) {
            this.headerLayout.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
        }

        this.layoutManager = new GridLayoutManager(this, 3);

    }

    //region Handle Click
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            this.finish();
        }
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReady() {
        super.onReady();
        // Requests the first page with "1"; page is still 1, so showComics builds a new adapter.
        this.comicLoader.loadComicList(this.url, "1");
    }
}
