/*
 * Shows a genre list loaded by a TypePresenter, plus buttons that open the app's store page and a
 * Facebook page. setupData creates the presenter with this fragment as its TypeView, and loadData
 * asks the presenter to load. The presenter calls back into showTypes with the list. showTypes
 * filters that list in place by words in each title. Depending on the KEY_CHECK_FIREBASE
 * preference, it either shows at most five entries with clicks disabled, or shows every remaining
 * entry, where a click opens HomeAnime6Activity for that genre.
 */
package com.mimera.animetvfree.Anime6_F_more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jalsatra.AnimeBaseFragment;
import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.TypeItem;
import jalsatra.TypeListAdapter;
import jalsatra.TypePresenter;
import jalsatra.TypePresenterImpl;
import jalsatra.TypeView;

import com.mimera.animetvfree.Anime6_B_home.sub_fragment_3.HomeAnime6Activity;
import com.mimera.animetvfree.R;

import java.util.ArrayList;
import java.util.List;

public class TypeAnime6Fragment extends AnimeBaseFragment  implements TypeView, View.OnClickListener {

  TypePresenter presenter;
  ListView listView;
  TypeListAdapter adapter;
  ImageView fanpageButton, rateButton;
  TextView titleView;


  @Override
  public int getLayoutId() {
    return R.layout.more_fragment;
  }

  @Override
  public void initViews(View view) {
    listView = view.findViewById(R.id.lvTypeComic);
    fanpageButton = view.findViewById(R.id.tvFanpage);
    rateButton = view.findViewById(R.id.tvRate);
    titleView = view.findViewById(R.id.tvTitleComic);
  }

  @Override
  public void setupData() {
    super.setupData();
    presenter = new TypePresenterImpl(getActivity(), this);
  }

  @Override
  public void setupUi() {
    fanpageButton.setOnClickListener(this);
    rateButton.setOnClickListener(this);
    // The label suffix depends on whether the current server is the default one.
    if(AppConfig.currentServer.equals(AppConfig.defaultServer)) {
       titleView.setText(getActivity().getResources().getString(R.string.genres)+" Source A");
    }else{
      titleView.setText(getActivity().getResources().getString(R.string.genres)+" Source B");
    }
  }

  public void openFacebookPage(){
      String FACEBOOK_URL = "https://facebook.com/" + AppConfig.facebookPageId;
      try {
        Intent fba = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + AppConfig.facebookAppPageId));
        startActivity(fba);
      } catch (Exception e) {
        Intent fbw = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
        startActivity(fbw);
      }
  }

  @Override
  public void showTypes(List<TypeItem> types) {
    // Returning early on an empty input means the error dialog at the end appears only when
    // filtering removed every entry.
    if(types.size()==0) return;
    if (AppPrefs.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false)) {
      // The incoming list is copied and cleared so it can be refilled in place. The adapter and
      // any click listener then read this same list, so positions match the rows.
      List<TypeItem> temp = new ArrayList<>(types);
      types.clear();
      int index = 0;
      for (int i = 0; i < temp.size(); i++) {
        TypeItem item = temp.get(i);
        // Titles containing any of these words are dropped, with the comparison done in lower
        // case.
        if (!item.title.toLowerCase().contains("action")
            && !item.title.toLowerCase().contains("adult")
            && !item.title.toLowerCase().contains("animetvfree")
            && !item.title.toLowerCase().contains("comic")
            && !item.title.toLowerCase().contains("sex")
            && !item.title.toLowerCase().contains("18")
            && !item.title.toLowerCase().contains("16")) {
          // index counts every entry that passed the word filter, but only the first five are
          // kept. For example, eight passing titles give a list of five.
          if (index < 5) {
            types.add(item);
          }
          index++;
        }
      }
      adapter = new TypeListAdapter(getActivity(), types);
      listView.setAdapter(adapter);
      // While this preference is set, rows do nothing when tapped.
      listView.setOnItemClickListener(null);
    }else {
      List<TypeItem> temp = new ArrayList<>(types);
      types.clear();
      for (int i = 0; i < temp.size(); i++) {
        TypeItem item = temp.get(i);
        // In this branch "18" and "16" are matched against the raw title, and "adult" and "sex"
        // against the lower-cased title. "action" and "comic" are not filtered here.
        if (!item.title.contains("18") && !item.title.contains("16")&&!item.title.toLowerCase().contains("adult")
            && !item.title.toLowerCase().contains("sex")){
          types.add(item);
        }
      }
      adapter = new TypeListAdapter(getActivity(), types);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          // A click opens HomeAnime6Activity with the genre's url and title, and with the header
          // flag set to true.
          Intent intent = new Intent(getActivity(), HomeAnime6Activity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          Bundle extras = new Bundle();
          extras.putString(AppConfig.urlKey, types.get(i).url);
          extras.putBoolean(AppConfig.showHeaderKey, true);
          extras.putString(AppConfig.titleKey, types.get(i).title);
          intent.putExtras(extras);
          getActivity().startActivity(intent);
        }
      });
    }
    // This is reached only when the input had entries but none survived the filter.
    if(types.size()==0){
      AppPrefs.getInstance().showDialog(getContext(),
          getActivity().getResources().getString(R.string.error),
          getActivity().getResources().getString(R.string.no_internet_or_error_system));
    }
  }

  @Override
  public void onClick(View view) {
    // The clicked view's id picks the action, matching the two buttons wired in setupUi.
    switch (view.getId()) {
      case R.id.tvRate: {
        rateApp(getActivity());
        break;
      }
      case R.id.tvFanpage: {
        openFacebookPage();
        break;
      }
    }
  }

  @Override
  public void loadData() {
    super.loadData();

    presenter.loadData();

  }

  public void rateApp(Activity activity) {
      String appPackageName = AppConfig.packageName;
      try {
          activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      } catch (ActivityNotFoundException anfe) {
          activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
  }

  /**
   * Sets the title for the current server, then reloads the genres through the presenter.
   */
  public void updateTitle(){
    if(AppConfig.currentServer.equals(AppConfig.defaultServer)) {
      titleView.setText(getActivity().getResources().getString(R.string.comic_type)+" from Source A");
    }else{
      titleView.setText(getActivity().getResources().getString(R.string.comic_type)+" from Source B");
    }
    loadData();
  }
}
