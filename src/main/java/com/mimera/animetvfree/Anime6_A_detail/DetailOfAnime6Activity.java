/*
 * Shows the detail screen for one comic or anime item, which arrives as a serialized Comic in the
 * launching intent. prepareViews reads that item, bumps a persisted open counter and registers a
 * broadcast receiver that shows snackbars when chapter downloads finish. initView may start an
 * interstitial ad, with a Unity fallback if that ad fails. onReady asks the presenter to load the
 * detail from the item's content URL, and onDetailLoaded fills the header and shows the info
 * fragment. The segmented control switches between the info and chapter fragments. The follow
 * button adds or removes the item in a JSON bookmark map kept in preferences and keyed by content
 * URL.
 */
package com.mimera.animetvfree.Anime6_A_detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import jalsatra.ComicDetailView;
import jalsatra.BookMarkItem;
import jalsatra.ComicDetailCallback;
import jalsatra.BasePermissionActivity;
import jalsatra.ComicDetailLoader;
import jalsatra.AppPrefs;
import jalsatra.ImageLoader;
import jalsatra.ComicInfoFragment;
import jalsatra.AppConfig;
import jalsatra.ComicChapFragment;

import com.mimera.animetvfree.Anime6_common.threadpool_anime6.ThreadPoolMangaReceiver;
import com.mimera.animetvfree.Anime6_model.Comic;
import com.mimera.animetvfree.Anime6_model.ComicNomalDetail;
import com.mimera.animetvfree.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Type;

import info.hoang8f.android.segmented.SegmentedGroup;

public class DetailOfAnime6Activity extends BasePermissionActivity implements View.OnClickListener, ComicDetailView, IUnityAdsListener {
    ImageView thumbImage;
    TextView titleView;
    ImageView backButton;
    TextView bookmarkButton;
    TextView comicTitleView;
    private String comicUrl;
    private String comicName;
    private String comicDescription;
    private String thumbnailUrl;

    private Comic comic;

    ComicDetailCallback presenter;
    ThreadPoolMangaReceiver downloadReceiver;

    /**
     * Count of how many times a detail screen has been opened, persisted as a string under
     * KEY_READ_COMIC and used by initView to decide whether to load an interstitial.
     */
    int readCount;

    /**
     * Stays null until onDetailLoaded runs, and is null again if the load delivered null; bookmark
     * handling and both fragments read it.
     */
    public ComicNomalDetail comicDetail;
    private InterstitialAd interstitialAd;
    SegmentedGroup sourceGroup;

    /**
     * Set in initView; the download receiver uses it to reach string resources.
     */
    Activity activity;

    @Override
    public int getLayoutId() {
        return R.layout.detail_manga_activity;
    }

    /**
     * Loads a Facebook interstitial for the placement in AppConfig and shows it one second after
     * it loads; if loading fails, onError falls back to showUnityInterstitial.
     */
    private void loadInterstitialAd() {
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(final Ad ad, AdError adError) {
                showUnityInterstitial();
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                    }
                }, 1000);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd = new InterstitialAd(this, AppConfig.fanInterstitialId);
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Adds this activity as a Unity Ads listener; onResume also sets it as the listener, and
     * onDestroy removes it.
     */
    private void addUnityListener() {
        UnityAds.addListener(this);
    }

    @Override
    public void prepareViews() {
        super.prepareViews();

        // The extras must hold a Comic under AppConfig.KEY_COMIC; if there are no extras or no
        // such entry, the reads below throw a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        comic = (Comic) bundle.getSerializable(AppConfig.KEY_COMIC);
        comicUrl = comic.comicUrlContent;
        comicName = comic.comicName;
        comicDescription = comic.comicDesc;
        thumbnailUrl = comic.comicUrlThumbnail;
        presenter = new ComicDetailLoader(this, this);
        // The counter is stored as text, so a stored "4" becomes 5 here and "5" is written back; a
        // non-numeric stored value makes parseInt throw NumberFormatException.
        readCount = Integer.parseInt(AppPrefs.getInstance().getString(this, "KEY_READ_COMIC", "0"));
        readCount++;
        AppPrefs.getInstance().putString(this, "KEY_READ_COMIC", "" + readCount);
        addUnityListener();

        //download book
        final IntentFilter intentFilter = new IntentFilter("sendBroadcastComplete");
        // Handles broadcasts with the action sendBroadcastComplete. When isTotal is true, it shows
        // an indefinite snackbar that stays until OK is tapped; otherwise it shows a long snackbar
        // with the chapter name appended. Both snackbars have green text and are anchored on the
        // back button.
        downloadReceiver = new ThreadPoolMangaReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                if (b.getBoolean("isTotal")) {
                    final Snackbar snackbar = Snackbar.make(backButton, activity.getResources().getString(R.string.finish_all_chapter), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    View sbView = snackbar.getView();
                    TextView tv = sbView.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.GREEN);
                    snackbar.show();

                } else {
                    final Snackbar snackbar = Snackbar.make(backButton, activity.getResources().getString(R.string.download_finish_chapter) + (b.getString("ChapName")), Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    TextView tv = sbView.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.GREEN);
                    snackbar.show();
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);

        // Button B starts gray and not bold, which styles A as the selected source before any
        // change event fires.
        final RadioButton a = sourceGroup.findViewById(R.id.rbSourceA);
        final RadioButton b = sourceGroup.findViewById(R.id.rbSourceB);
        b.setTextColor(getResources().getColor(R.color.colorGrayOpacity60));
        b.setTypeface(null, Typeface.NORMAL);
        // Each selection swaps the bold and white styling between A and B and replaces the content
        // of R.id.frameLayout with the matching fragment.
        sourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()

        {
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rbSourceA:
                        a.setTextColor(getResources().getColor(android.R.color.white));
                        b.setTextColor(getResources().getColor(R.color.colorGrayOpacity60));
                        a.setTypeface(null, Typeface.BOLD);
                        b.setTypeface(null, Typeface.NORMAL);
                        // The info fragment gets whatever comicDetail holds at tap time, which can
                        // still be null if the detail has not loaded.
                        ComicInfoFragment frag1 = new ComicInfoFragment();
                        frag1.comicDetail = comicDetail;
                        AppPrefs.getInstance().replaceFragment(getSupportFragmentManager(), frag1, R.id.frameLayout);
                        break;
                    case R.id.rbSourceB:
                        b.setTextColor(getResources().getColor(android.R.color.white));
                        a.setTextColor(getResources().getColor(R.color.colorGrayOpacity60));
                        b.setTypeface(null, Typeface.BOLD);
                        a.setTypeface(null, Typeface.NORMAL);
                        // The chapter list needs the detail's URL, so it waits for the detail.
                        if (comicDetail == null) break;
                        ComicChapFragment frag2 = new ComicChapFragment();
                        frag2.detail = comicDetail;
                        AppPrefs.getInstance().replaceFragment(getSupportFragmentManager(), frag2, R.id.frameLayout);
                        break;
                }
            }
        });

    }

    /**
     * Shows the Unity interstitial only when its placement reports ready; otherwise nothing is
     * shown.
     */
    public void showUnityInterstitial() {
        if (UnityAds.isReady(getString(R.string.unity_inter))) {
            UnityAds.show(this, getString(R.string.unity_inter));
        }
    }

    @Override
    public void initView(View root) {
        thumbImage = root.findViewById(R.id.imgThumb);
        titleView = root.findViewById(R.id.tvTitle);

        backButton = root.findViewById(R.id.btnBack);

        bookmarkButton = root.findViewById(R.id.btnBookMark);
        comicTitleView = root.findViewById(R.id.tvTitleComic);
        // The limit defaults to 5. With limit 5, readCount 10 loads an ad because 10 > 5 and 10 %
        // 5 == 0. readCount 5 does not, since it is not above 5, and readCount 7 does not either.
        // A stored limit of 0 would throw ArithmeticException, but only once readCount exceeds 5,
        // because of the short-circuit.
        int limit = Integer.parseInt(AppPrefs.getInstance().getString(this, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", "5"));
        if (readCount > 5 && readCount % limit == 0) {
            loadInterstitialAd();
        }
        sourceGroup = root.findViewById(R.id.rgQuickMenu);
        activity = this;
    }

    /**
     * Reads the bookmark map from the COMIC_MARK JSON and checks for an entry keyed by the
     * detail's content URL. Gson returns null for the empty default, so that case becomes an empty
     * map and the result is false. comicDetail must be non-null.
     */
    public boolean isBookmarked() {
        String dataComicsJSON = AppPrefs.getInstance().getString("COMIC_MARK", "");
        Log.e("SAVE_CONTINUE_COMIC_B", dataComicsJSON);
        Type token = new TypeToken<LinkedHashTreeMap<String, BookMarkItem>>() {
        }.getType();
        LinkedHashTreeMap<String, BookMarkItem> hashMap = new Gson().fromJson(dataComicsJSON, token);
        if (hashMap == null) {
            hashMap = new LinkedHashTreeMap<>();
        }
        return (hashMap.get(comicDetail.comicUrlContent) != null);
    }

    /**
     * The back button finishes the activity. The bookmark button decides between add and remove by
     * its current label rather than by the stored map, then flips the label and background and
     * persists the change.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnBookMark:
                // Bookmarking needs the loaded detail's URL and name, so taps are ignored until
                // the detail has arrived.
                if (comicDetail == null) break;
                if (bookmarkButton.getText().toString().equals(getResources().getString(R.string.follow))) {
                    bookmarkButton.setBackgroundResource(R.drawable.bg_button_white);
                    bookmarkButton.setText(getResources().getString(R.string.unfollow));
                    updateBookmark(true);
                    Toast.makeText(this, getResources().getString(R.string.followed), Toast.LENGTH_SHORT).show();
                } else {
                    bookmarkButton.setBackgroundResource(R.drawable.bg_button_accent);
                    bookmarkButton.setText(getResources().getString(R.string.follow));
                    updateBookmark(false);
                    Toast.makeText(this, getResources().getString(R.string.unfollow), Toast.LENGTH_SHORT).show();

                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial if one was created, unregisters the download receiver and
        // detaches the Unity listener.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        UnityAds.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets this activity as the Unity listener each time the screen resumes.
        UnityAds.setListener(this);
    }


    /**
     * The Unity callbacks are intentionally empty; the activity only shows ads and does not react
     * to their outcome.
     */
    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
    }

    @Override
    public void onDetailLoaded(ComicNomalDetail data) {
        // Name and description from the launching Comic always replace the loaded ones. The loaded
        // thumbnail is kept unless it is null or empty. comicDetail is assigned before the name
        // check, so it is set even when the error dialog returns early. A page that failed to load
        // arrives as null and shows the same error.
        this.comicDetail = data;
        if (data == null) {
            AppPrefs.getInstance().showDialog(this, getResources().getString(R.string.error), "This comic error");
            return;
        }
        data.comicName = comicName;
        data.comicDescription = comicDescription;
        if (data.comicUrlThumbnail == null || data.comicUrlThumbnail.length() == 0) {
            data.comicUrlThumbnail = thumbnailUrl;
        }
        if (data.comicName == null || data.comicName.length() == 0) {
            AppPrefs.getInstance().showDialog(this, getResources().getString(R.string.error), "This comic error");
            return;
        } else {
            // Sets the initial follow or unfollow label from the stored bookmarks; onClick later
            // relies on that label text.
            if (isBookmarked()) {
                bookmarkButton.setBackgroundResource(R.drawable.bg_button_white);
                bookmarkButton.setText(getResources().getString(R.string.unfollow));
            } else {
                bookmarkButton.setBackgroundResource(R.drawable.bg_button_accent);
                bookmarkButton.setText(getResources().getString(R.string.follow));
            }
            // When KEY_CHECK_FIREBASE is true, a bundled drawable is shown instead of the remote
            // thumbnail.
            boolean checkFirebase = AppPrefs.getInstance().getBoolean(this, "KEY_CHECK_FIREBASE", false);

            if (checkFirebase) {
                Uri imageUri = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.thumbna);
                ImageLoader.getInstance(this).load(imageUri.toString(), thumbImage);
            } else {
                ImageLoader.getInstance(this).load(data.comicUrlThumbnail, thumbImage);
            }


            if (data.comicName != null && data.comicName.length() > 0) {
                // The header label reads SOURCE A when the content URL contains "gogoanimes" and
                // SOURCE B for any other URL; a null content URL would throw here.
                if (data.comicUrlContent.contains("gogoanimes"))
                    titleView.setText(Html.fromHtml(data.comicName + "(SOURCE A)"));
                else titleView.setText(Html.fromHtml(data.comicName + "(SOURCE B)"));
            }
            if (comicName != null && comicName.length() > 0) {
                comicTitleView.setText(Html.fromHtml(comicName));
            }
            // Shows the info fragment first; the segmented control's listener replaces it later.
            ComicInfoFragment frag = new ComicInfoFragment();
            frag.comicDetail = data;
            AppPrefs.getInstance().replaceFragment(getSupportFragmentManager(), frag, R.id.frameLayout);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        // The presenter was built in prepareViews with this activity passed for both arguments;
        // the load uses the content URL taken from the launching Comic.
        presenter.load(comicUrl);
    }

    /**
     * Rewrites the whole COMIC_MARK map on every call: it reads the map, adds or removes the entry
     * keyed by the content URL, and writes it back. Adding a URL that is already present replaces
     * its entry, and removing an absent URL leaves the map unchanged.
     */
    public void updateBookmark(boolean isAdd) {
        String dataComicsJSON = AppPrefs.getInstance().getString("COMIC_MARK", "");
        Log.e("SAVE_CONTINUE_COMIC_B", dataComicsJSON);
        Type token = new TypeToken<LinkedHashTreeMap<String, BookMarkItem>>() {
        }.getType();
        LinkedHashTreeMap<String, BookMarkItem> hashMap = new Gson().fromJson(dataComicsJSON, token);
        if (hashMap == null) {
            hashMap = new LinkedHashTreeMap<>();
        }
        BookMarkItem item = new BookMarkItem();
        // Name and title both hold the same formatted comic name.
        item.name = AppPrefs.getInstance().formatName(comicDetail.comicName);
        item.title = AppPrefs.getInstance().formatName(comicDetail.comicName);
        item.url = comicDetail.comicUrlContent;
        item.thumbnail = comicDetail.comicUrlThumbnail;
        if (isAdd)
            hashMap.put(comicDetail.comicUrlContent, item);
        else
            hashMap.remove(comicDetail.comicUrlContent);

        // Serializes with the same type token used for reading, and disables HTML escaping so
        // characters such as < and & are stored as they are rather than as unicode escapes.
        dataComicsJSON = new GsonBuilder().disableHtmlEscaping().create().toJson(hashMap, token);
        Log.e("SAVE_CONTINUE_COMIC_A", dataComicsJSON);
        AppPrefs.getInstance().putString("COMIC_MARK", dataComicsJSON);
    }
}
