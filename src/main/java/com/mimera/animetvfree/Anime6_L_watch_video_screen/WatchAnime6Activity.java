/*
 * Reads the chapter passed in the starting intent and loads its page URL in a WebView with scripts
 * enabled.
 */
package com.mimera.animetvfree.Anime6_L_watch_video_screen;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.mimera.animetvfree.Anime6_model.ComicNomalDetailChap;
import com.mimera.animetvfree.R;

/**
 * Shows the page of the episode given under "ChapContent".
 */
public class WatchAnime6Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        // The starting intent must carry extras holding a ComicNomalDetailChap under this key.
        ComicNomalDetailChap chap = (ComicNomalDetailChap) getIntent().getExtras().getSerializable("ChapContent");
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(chap.comicUrlChap);
    }
}
