/*
 * Shows a comic's chapter list fifty entries per page under a five-button page bar, and opens a
 * chapter either in the watch screen or as a YouTube search, depending on a stored flag. The host
 * sets detail before init. init reads the last-opened chapter URL for this comic from the
 * READ_CONTINUE preference into savedUrl and currentUrl, and creates the presenter. bindListeners
 * asks the presenter to load chapters, and onChaptersLoaded fills detail.comicChaps, derives the
 * page count and builds the adapter. Every chapter opened goes through openChapter, which updates
 * currentUrl, writes it back to the stored map and refreshes the previous/next buttons.
 */
package jalsatra;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimera.animetvfree.Anime6_L_watch_video_screen.WatchAnime6Activity;
import com.mimera.animetvfree.Anime6_model.ComicNomalDetail;
import com.mimera.animetvfree.Anime6_model.ComicNomalDetailChap;
import com.mimera.animetvfree.R;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComicChapFragment extends AnimeBaseFragment implements View.OnClickListener, ChapLoadListener {
    ListView chapList;
    Button pageBtn1,pageBtn2,pageBtn3,pageBtn4,pageBtn5, readContinueBtn,prevEpBtn,nextEpBtn;
    /**
     * Page count as text, copied from detail.pageSize in onChaptersLoaded and run through
     * Integer.parseInt wherever it is used; "0" means a single page.
     */
    private String pageSize;
    /**
     * Comic shown here, set by the host before init; its comicUrlContent is both the load key and
     * the read-continue key, and onChaptersLoaded fills its comicChaps and pageSize.
     */
    public ComicNomalDetail detail;
    private LinearLayout pageBarLayout,quickMenuLayout;
    ChapListAdapter chapAdapter;
    private ChapPresenter presenter;
    /**
     * URL of the chapter opened most recently; it starts as savedUrl and is the anchor for
     * previous/next navigation.
     */
    private String currentUrl;
    /**
     * Read-continue URL loaded once in init, or an empty string when none is stored for this
     * comic.
     */
    String savedUrl;
    TextView episodeNameView;
    @Override
    public int getLayoutRes() {
        return R.layout.detail_chap_fragment;
    }

    @Override
    public void bindViews(View view) {
        // savedUrl must already be non-null here, so init has to run first; the quick menu starts
        // visible only when a read-continue URL exists.
        quickMenuLayout = view.findViewById(R.id.quickMenu);
        if (savedUrl.length() > 0) {
            quickMenuLayout.setVisibility(View.VISIBLE);
        }
        chapList = view.findViewById(R.id.lvChaps);
        episodeNameView = view.findViewById(R.id.tvEpisodeName);
        pageBtn1 = view.findViewById(R.id.btn1);
        pageBtn2 = view.findViewById(R.id.btn2);
        pageBtn3 = view.findViewById(R.id.btn3);
        pageBtn4 = view.findViewById(R.id.btn4);
        pageBtn5 = view.findViewById(R.id.btn5);
        pageBarLayout = view.findViewById(R.id.llTemple);
        readContinueBtn = view.findViewById(R.id.btnReadContinue);
        prevEpBtn = view.findViewById(R.id.btnPriviousEp);
        nextEpBtn = view.findViewById(R.id.btnNextEp);
    }

    @Override
    public void init() {
        super.init();
        savedUrl = readContinueUrl();
        currentUrl = savedUrl;
        presenter = new ChapPresenterImpl(getActivity(), this);
    }

    @Override
    public void bindListeners() {
        pageBtn1.setOnClickListener(this);
        pageBtn2.setOnClickListener(this);
        pageBtn3.setOnClickListener(this);
        pageBtn4.setOnClickListener(this);
        pageBtn5.setOnClickListener(this);
        readContinueBtn.setOnClickListener(this);
        prevEpBtn.setOnClickListener(this);
        nextEpBtn.setOnClickListener(this);
        pageBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("quinn");
            }
        });
        chapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the adapter's current page slice, not the full chapter list, so the
                // chapter is taken from chapAdapter.chaps.
                chapAdapter.setSelectedPosition(i);
                ComicNomalDetailChap chapter = chapAdapter.chaps.get(i);
                episodeNameView.setText(chapter.comicChapName);
                openChapter(chapter);
            }
        });
        // Loading starts after the listeners are set, so the result reaches onChaptersLoaded with
        // every view already bound.
        presenter.loadChapters(detail.comicUrlContent);
    }

    /**
     * Parses READ_CONTINUE as a JSON map from comic URL to chapter URL; Gson returns null for an
     * empty preference, and that case is handled as an empty map. Returns "" when this comic has
     * no entry, so callers never get null.
     */
    public String readContinueUrl () {
        String str = AppPrefs.getInstance().getString("READ_CONTINUE", "");
        Log.e("SAVE_CONTINUE_COMIC_B", str);
        Type type = new TypeToken<LinkedHashTreeMap<String, String>>() {}.getType();
        LinkedHashTreeMap savedRead = new Gson().fromJson(str, type);
        Map<String, String> mapRead = null;
        if (savedRead == null) {
            mapRead = new LinkedHashTreeMap<>();
        } else {
            mapRead = savedRead;
        }
        // Keyed by the comic's content URL, so detail must be set before this runs.
        String url = mapRead.get(detail.comicUrlContent);
        if (url == null || url.length() <= 0) {
            return "";
        } else {
            return url;
        }

    }
    /**
     * Hides the buttons the page count doesn't need. "0" hides the whole bar, and 2, 3 or 4 pages
     * hide the first three, two or one buttons. Larger counts keep all five, hiding btn1 and btn2
     * only when btn3 already shows the count. onChaptersLoaded never produces "1", because more
     * than 50 chapters always gives at least 2 pages.
     */
    public void updatePageButtons() {
        int page = Integer.parseInt(pageSize);
        if (page == 0) {
            pageBtn1.setVisibility(View.GONE);
            pageBtn2.setVisibility(View.GONE);
            pageBtn3.setVisibility(View.GONE);
            pageBtn4.setVisibility(View.GONE);
            pageBtn5.setVisibility(View.GONE);
            pageBarLayout.setVisibility(View.GONE);
        }  else if (page ==2) {
            pageBarLayout.setVisibility(View.VISIBLE);
            pageBtn1.setVisibility(View.GONE);
            pageBtn2.setVisibility(View.GONE);
            pageBtn3.setVisibility(View.GONE);
        } else if (page ==3) {
            pageBarLayout.setVisibility(View.VISIBLE);
            pageBtn1.setVisibility(View.GONE);
            pageBtn2.setVisibility(View.GONE);
        } else if (page ==4) {
            pageBarLayout.setVisibility(View.VISIBLE);
            pageBtn1.setVisibility(View.GONE);
        } else {
            pageBarLayout.setVisibility(View.VISIBLE);
            if (pageBtn3.getText().toString().equals(pageSize)) {
                pageBtn1.setVisibility(View.GONE);
                pageBtn2.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onChaptersLoaded(List<ComicNomalDetailChap> chaps) {
        // An empty result shows an error dialog and returns before any adapter is created.
        if (chaps.size() == 0) {
            AppPrefs.getInstance().showDialog(getActivity() ,getResources().getString(R.string.error), "This comic error");
            return;
        }
        int numOfChaps = chaps.size();
        // The page count is the ceiling of size/50, except that 50 or fewer chapters give "0" (no
        // page bar). For example, 120 chapters give pageTemp 2 with remainder 20, so "3"; 100 give
        // "2"; 50 give "0".
        int pageTemp = chaps.size() / 50;
        if (numOfChaps <= 50) {
            detail.pageSize = "0";
        } else if ((numOfChaps % 50) == 0) {
            detail.pageSize = pageTemp + "";
        } else {
            detail.pageSize = (pageTemp + 1) + "";
        }
        // Appends to detail.comicChaps, the full list that paging, chapter-name lookup and
        // previous/next navigation all read.
        detail.comicChaps.addAll(chaps);
        // Must follow the append, since it compares against the first and last entries of the
        // list.
        updateNavVisibility(savedUrl);
        episodeNameView.setText(getChapName(savedUrl));
        // The adapter starts on page 1 (entries 0 to 49); later page changes reuse this adapter
        // through showPage.
        chapAdapter = new ChapListAdapter(paginate(1, detail.comicChaps), getActivity());
        chapAdapter.detail = detail;
        chapList.setAdapter(chapAdapter);
        pageSize = detail.pageSize;
        Log.e("page size =", pageSize);
        updatePageButtons();
    }

    @Override
    public void onClick(View view) {
        // Page buttons pass their current label, which selectPage reads as a page number or as the
        // start/end marker. The three navigation buttons build a bare chapter holding only a URL
        // and an empty name.
        switch (view.getId()) {
            case R.id.btn1:
                selectPage(R.id.btn1, pageBtn1.getText().toString());
                break;
            case R.id.btn2:
                selectPage(R.id.btn2, pageBtn2.getText().toString());
                break;
            case R.id.btn3:
                selectPage(R.id.btn3, pageBtn3.getText().toString());
                break;
            case R.id.btn4:
                selectPage(R.id.btn4, pageBtn4.getText().toString());
                break;
            case R.id.btn5:
                selectPage(R.id.btn5, pageBtn5.getText().toString());
                break;
            case R.id.btnReadContinue:
                ComicNomalDetailChap chapter = new ComicNomalDetailChap();
                chapter.comicChapName = "";
                // Re-reads the preference rather than using savedUrl, so it gives the chapter
                // saved by the latest openChapter.
                chapter.comicUrlChap = readContinueUrl();
                openChapter(chapter);
                break;
            case R.id.btnPriviousEp:
                // chapters are listed newest first, so the previous episode follows in the list
                chapter = new ComicNomalDetailChap();
                chapter.comicChapName = "";
                chapter.comicUrlChap = getNextUrl(currentUrl);
                openChapter(chapter);
                break;
            case R.id.btnNextEp:
                chapter = new ComicNomalDetailChap();
                chapter.comicChapName = "";
                chapter.comicUrlChap = getPrevUrl(currentUrl);
                openChapter(chapter);
                break;
        }
    }

    /**
     * Hides the button that has no target. For the entry at index 0, getPrevUrl finds nothing
     * earlier, so btnNextEp is hidden; for the last entry, getNextUrl finds nothing later, so
     * btnPriviousEp is hidden. Needs a non-empty comicChaps because get(0) is called.
     */
    private void updateNavVisibility(String url) {
        if (url.equals(detail.comicChaps.get(0).comicUrlChap)) {
            prevEpBtn.setVisibility(View.VISIBLE);
            nextEpBtn.setVisibility(View.INVISIBLE);
        } else if (url.equals(detail.comicChaps.get(detail.comicChaps.size() - 1).comicUrlChap)) {
            prevEpBtn.setVisibility(View.INVISIBLE);
            nextEpBtn.setVisibility(View.VISIBLE);
        } else {
            prevEpBtn.setVisibility(View.VISIBLE);
            nextEpBtn.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Records the chapter before leaving the screen, so read-continue and the navigation buttons
     * track it. When KEY_CHECK_FIREBASE is true, it opens a YouTube search for the chapter name
     * instead of the watch screen, and saveContinueUrl writes nothing.
     */
    private void openChapter(ComicNomalDetailChap chapter) {
        quickMenuLayout.setVisibility(View.VISIBLE);
        currentUrl = chapter.comicUrlChap;
        saveContinueUrl(detail.comicUrlContent, currentUrl);
        updateNavVisibility(currentUrl);
        if (AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false)) {
            openYoutubeSearch(chapter);
        } else {
            Intent intent = new Intent(getActivity(), WatchAnime6Activity.class);
            Bundle bundle = new Bundle();
            // The watch screen receives the whole chapter object as a Serializable extra under
            // "ChapContent".
            bundle.putSerializable("ChapContent", chapter);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Finds url in the full list and returns the entry after it, also setting that entry's name on
     * episodeNameView. Returns "" when url is absent or is the last entry, for example url at
     * index 2 of 3 chapters.
     */
    public String getNextUrl (String url) {
        int size = detail.comicChaps.size();
        for (int i = 0; i < size; i++) {
            if (url.equals(detail.comicChaps.get(i).comicUrlChap)) {
                if (i+1 < size) {
                    episodeNameView.setText(detail.comicChaps.get(i+1).comicChapName);
                    return detail.comicChaps.get(i+1).comicUrlChap;
                }
            }
        }
        return "";
    }

    /**
     * Mirror of getNextUrl that returns the entry before url; a match at index 0 or no match gives
     * "" and leaves the title unchanged.
     */
    public String getPrevUrl(String url) {
        int size = detail.comicChaps.size();
        for (int i = 0; i < size; i++) {
            if (url.equals(detail.comicChaps.get(i).comicUrlChap)) {
                if (i-1 >= 0) {
                    episodeNameView.setText(detail.comicChaps.get(i-1).comicChapName);
                    return detail.comicChaps.get(i-1).comicUrlChap;
                }
            }
        }
        return "";
    }

    private void openYoutubeSearch (ComicNomalDetailChap chapter) {
        // The chapter name is URL-encoded so spaces and symbols survive inside the query
        // parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query="
                + Uri.encode(chapter.comicChapName) ));
        startActivity(intent);
    }


    /**
     * Returns a new list holding indices (page-1)*50 through page*50-1. For example, page 3 of 120
     * entries gives indices 100 to 119, and a page past the end gives an empty list.
     */
    public List<ComicNomalDetailChap> paginate(int page, List<ComicNomalDetailChap> listItemMovies) {
        List<ComicNomalDetailChap> temp = new ArrayList<>();
        int pageSize = 50;
        for (int i = 0; i < listItemMovies.size(); i++) {
            if (i >= (page -1)*pageSize  && i < page*pageSize) {
                temp.add(listItemMovies.get(i));
            }

        }
        return temp;
    }
    /**
     * Rewrites the five labels so the bar works as a sliding window. The end marker shows the last
     * four pages counting down from btn1, with the start marker on btn5. The start marker shows
     * end, 4, 3, 2, 1. A middle page is centred on btn3 with its neighbours beside it and the
     * markers outside. Any other number only shows that page and highlights the pressed button.
     */
    public void selectPage(int buttonId,String page) {
        // Clears the row highlight, because the selected index belonged to the page being left.
        chapAdapter.setSelectedPosition(-1);
        int numOfPage = Integer.parseInt(pageSize);
        if (page.equals(getActivity().getResources().getString( R.string.page_end))) {
            pageBtn1.setText(pageSize);
            pageBtn2.setText((numOfPage - 1) + "");
            pageBtn3.setText((numOfPage - 2)+"");
            pageBtn4.setText((numOfPage - 3) + "");
            pageBtn5.setText(getActivity().getResources().getString( R.string.page_start));
            showPage(Integer.parseInt(pageSize),detail.comicChaps);
            highlightPageButton(buttonId);
        } else if (page.equals(getActivity().getResources().getString( R.string.page_start))) {
            pageBtn1.setText(getActivity().getResources().getString( R.string.page_end));
            pageBtn2.setText("4");
            pageBtn3.setText("3");
            pageBtn4.setText("2");
            pageBtn5.setText("1");
            showPage(1,detail.comicChaps);
            highlightPageButton(buttonId);
        } else {
        // With 10 pages, pressing 6 gives the labels end, 7, 6, 5, start; pressing 8 or 3 fails
        // the bounds and takes the plain branch.
        if (Integer.parseInt(page) < numOfPage -2 && Integer.parseInt(page) > 3) {
            int pageTemp = Integer.parseInt(page);
            pageBtn5.setText(getActivity().getResources().getString( R.string.page_start));
            pageBtn4.setText((pageTemp - 1)+"");
            pageBtn3.setText(page);
            pageBtn2.setText((pageTemp +1)+"");
            pageBtn1.setText(getActivity().getResources().getString( R.string.page_end));
            showPage(pageTemp, detail.comicChaps);
            // The centred page always sits on btn3, so btn3 is highlighted whichever button was
            // pressed.
            pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
            pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
            pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
            pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
            pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
        } else {
            showPage(Integer.parseInt(page), detail.comicChaps);
            highlightPageButton(buttonId);
        }}
        // Scrolls the list back to its top after the page changes.
        chapList.setSelectionAfterHeaderView();
    }

    /**
     * Only the pressed button gets bg_button and the other four get bg_unselect_button; an id
     * outside btn1 to btn5 changes nothing.
     */
    public void highlightPageButton(int buttonId) {
        switch (buttonId) {
            case R.id.btn1:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn2:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn3:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn4:
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn5:
                pageBtn5.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_button));
                pageBtn1.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn2.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn3.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                pageBtn4.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_unselect_button));
                break;
        }
    }

    /**
     * Takes the same 50-entry slice as paginate but writes it into the existing adapter's list in
     * place, then calls notifyDataSetChanged, so the ListView keeps its adapter.
     */
    public void showPage(int page, List<ComicNomalDetailChap> listItemMovies) {
        List<ComicNomalDetailChap> temp = new ArrayList<>();

        int pageSize = 50;
        for (int i = 0; i < listItemMovies.size(); i++) {
            if (i >= (page -1)*pageSize  && i < page*pageSize) {
                temp.add(listItemMovies.get(i));
            }

        }
        chapAdapter.chaps.clear();
        chapAdapter.chaps.addAll(temp);
        chapAdapter.notifyDataSetChanged();
        // The dialog depends on the source list being empty, not on the page slice being empty.
        if (listItemMovies.size() == 0) {
            AppPrefs.getInstance().showDialog(getContext() ,getActivity().getResources().getString(R.string.error), getActivity().getResources().getString(R.string.no_internet_or_error_system));
        }
    }


    /**
     * Read-modify-write of the READ_CONTINUE JSON map. It parses the map (empty becomes a new
     * map), sets key to url, which overwrites any earlier chapter for that comic, and stores the
     * serialized result. The whole step is skipped when KEY_CHECK_FIREBASE is true.
     */
    public void saveContinueUrl(String key,String url) {
        if (!AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false)) {
            String str = AppPrefs.getInstance().getString("READ_CONTINUE", "");
            Log.e("SAVE_CONTINUE_COMIC_B", str);
            Type type = new TypeToken<LinkedHashTreeMap<String, String>>() {}.getType();
            LinkedHashTreeMap savedRead = new Gson().fromJson(str, type);
            Map<String, String> mapRead = null;
            if (savedRead == null) {
                mapRead = new LinkedHashTreeMap<>();
            } else {
                mapRead = savedRead;
            }
            mapRead.put(key, url);
            // Serialized with the same map type used for parsing, so readContinueUrl reads it back
            // unchanged.
            String strSave = new Gson().toJson(mapRead, type);
            Log.e("SAVE_CONTINUE_COMIC_A", strSave);
            AppPrefs.getInstance().putString("READ_CONTINUE", strSave);
        }
    }

    /**
     * Linear search of the full list that returns the first match's name, or "" when url is not
     * found, so an unknown saved URL leaves the title blank.
     */
    public String getChapName(String url) {
        int size = detail.comicChaps.size();
        for (int i = 0; i < size; i++) {
            if (url.equals(detail.comicChaps.get(i).comicUrlChap)) {
                return detail.comicChaps.get(i).comicChapName;
            }
        }
        return "";
    }
}
