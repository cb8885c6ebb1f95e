/*
 * Hosts the main screen's tab bar and puts a freshly made fragment into mainContainer whenever the
 * chosen tab changes. showTab maps tab positions to screens, and the first screen is shown at
 * creation.
 */
package com.mimera.animetvfree;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mimera.animetvfree.Anime6_B_home.HomeAnime6Fragment;
import com.mimera.animetvfree.Anime6_B_home.sub_fragment_3.HomeSearchAnime6Fragment;
import com.mimera.animetvfree.Anime6_D_bookmark.BookMarkAnime6Fragment;
import com.mimera.animetvfree.Anime6_F_more.TypeAnime6Fragment;

import jalsatra.AppPrefs;

/**
 * The main screen: four tabs, Home, Search, Follow and Genres, each showing a new fragment.
 */
public class Anime6MainNavActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nav);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab reaches here; reselecting the current tab leaves its
                // fragment in place.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after the tabs already exist, so the first tab's screen is put in
        // directly.
        showTab(0);
    }

    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new HomeSearchAnime6Fragment();
                break;
            case 2:
                fragment = new BookMarkAnime6Fragment();
                break;
            case 3:
                fragment = new TypeAnime6Fragment();
                break;
            // Position 0, and any position outside 1 to 3, falls back to the home screen.
            default:
                fragment = new HomeAnime6Fragment();
        }
        // A new instance is made on every switch, so a tab's scroll position and loaded lists
        // start over each time.
        AppPrefs.getInstance().replaceFragment(getSupportFragmentManager(), fragment, R.id.mainContainer);
    }
}
