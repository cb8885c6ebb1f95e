/*
 * Shows the saved bookmarks in a list, with a search box that filters them by title. setupData
 * reads the stored bookmark map into marks and passes that same list to the adapter, so later
 * changes to marks appear after notifyDataSetChanged. onResume reloads marks from preferences,
 * sets the empty-state label and copies marks into allMarks. allMarks is the unfiltered backup
 * that filterMarks rebuilds marks from on every query change.
 */
package com.mimera.animetvfree.Anime6_D_bookmark;

import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jalsatra.AnimeBaseFragment;
import jalsatra.AppPrefs;
import jalsatra.BookMarkAdapter;
import jalsatra.BookMarkItem;

import com.mimera.animetvfree.R;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class BookMarkAnime6Fragment extends AnimeBaseFragment {

  ListView listView;
  BookMarkAdapter adapter;
  /**
   * The adapter is given this list. Loading and filtering change it in place rather than replacing
   * it, so the adapter never needs a new list.
   */
  List<BookMarkItem> marks = new ArrayList<>();
  /**
   * This copies marks while marks is still empty, so it starts empty. onResume fills it with the
   * full set that filterMarks restores from.
   */
  List<BookMarkItem> allMarks = new ArrayList<>(marks);
  private MaterialSearchView searchView;
  TextView emptyView;

  private boolean checkFirebase;

  @Override
  public int getLayoutId() {
    return R.layout.book_mark_fragment;
  }


  @Override
  public void initViews(View parent) {
    listView = parent.findViewById(R.id.lvMark);
    setHasOptionsMenu(true);
    searchView = parent.findViewById(R.id.search_view);
    searchView.setEllipsize(true);
    Toolbar toolbar = parent.findViewById(R.id.toolbar);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

    emptyView = parent.findViewById(R.id.tvEmptyData);
    // This only sets the starting state, because onResume sets the label again after each reload.
    if (marks.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }

  }

  @Override
  public void setupData() {
    super.setupData();
    checkFirebase = AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
    // Loading before the adapter is built means the adapter receives the filled list.
    loadBookmarks();
    adapter = new BookMarkAdapter(marks, getActivity());
  }

  @Override
  public void setupUi() {
    listView.setAdapter(adapter);
    searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        filterMarks(s);
        return false;
      }
    });
  }




  public void loadBookmarks(){
    // Bookmarks are stored as one JSON object that maps a key to each item. If the value is
    // missing or empty, Gson returns null, which the null check below treats as having no
    // bookmarks.
    String markJson = AppPrefs.getInstance().getString("COMIC_MARK", "");
    Log.e("SAVE_CONTINUE_COMIC_B", markJson);
    // The TypeToken keeps the generic key and value types, so Gson builds BookMarkItem values
    // instead of plain maps.
    Type typeOfHashMap = new TypeToken<LinkedHashTreeMap<String, BookMarkItem>>() { }.getType();
    LinkedHashTreeMap<String, BookMarkItem> comicList = new Gson().fromJson(markJson, typeOfHashMap);
    if(comicList!=null) {
      Set<String> comicItems = comicList.keySet();
      // Items are appended in the map's key order. LinkedHashTreeMap keeps insertion order, so
      // this follows the order of the stored JSON.
      for (String comicItem : comicItems) {
        BookMarkItem item = comicList.get(comicItem);
        marks.add(item);
      }
    }
    // Reversing puts the last stored entry first. For example, stored A, B, C is shown as C, B, A.
    Collections.reverse(marks);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_main, menu);

    MenuItem searchItem = menu.findItem(R.id.action_search);

    searchView.setMenuItem(searchItem);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The list is cleared first because loadBookmarks only appends. Without this, every resume
    // would duplicate each bookmark.
    marks.clear();
    loadBookmarks();

    if (marks.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }

    adapter.notifyDataSetChanged();
    // allMarks is refreshed after the reload, so a search made after returning starts from the
    // current bookmarks. Any filter that was active is replaced by the full list.
    allMarks.clear();
    allMarks.addAll(marks);
  }

  private void filterMarks(String key){
    // An empty query restores the full list from allMarks.
    if(key.length()==0){
      marks.clear();
      marks.addAll(allMarks);
      adapter.notifyDataSetChanged();
    }
    else{
      marks.clear();
      for(BookMarkItem c : allMarks){
        // This is a case-insensitive substring match on the title. For example, the key "nar"
        // keeps the title "Naruto".
        if(c.title.toLowerCase().contains(key.toLowerCase())){
          marks.add(c);
        }
      }
      adapter.notifyDataSetChanged();
    }
  }
}
