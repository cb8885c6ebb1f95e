/*
 * Runs the launch screen. It checks an unlock state, starts ads, resets a daily download counter,
 * asks for storage permission, then fetches a JSON config and decides where to go. Control passes
 * from onCreate to either requestStoragePermission or fetchRemoteConfig, from
 * onRequestPermissionsResult back to fetchRemoteConfig, and then to applyConfig or directly to
 * goToMainActivity. fetchRemoteConfig sets KEY_CHECK_FIREBASE from the config and from the size of
 * the READ_CONTINUE map. applyConfig stores ad and download settings, and it may stop on an
 * update, maintenance or replacement-app dialog. A static navigated flag, shared with a 30-second
 * fallback timer, ensures the main screen is opened only once.
 */
package com.mimera.animetvfree.Anime6_G_sflash_screen;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import jalsatra.AppConfig;
import jalsatra.AppPrefs;
import jalsatra.RequestQueueProvider;

import com.mimera.animetvfree.Anime6MainNavActivity;
import com.mimera.animetvfree.Anime6_model.AdsApp;
import com.mimera.animetvfree.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;

import org.json.JSONObject;

public class SflashScreenAnime6Activity extends AppCompatActivity{

  /**
   * The flag is static so the fallback timer and goToMainActivity share it. onCreate resets it
   * before posting the timer, because a true value left over from an earlier launch would block
   * navigation.
   */
  public static boolean navigated = false;

  private void requestStoragePermission(){
    AppPrefs.getInstance().showDialog(SflashScreenAnime6Activity.this, "Access External Storage",
        "We need to access your external storage to save follow movies, please turn it on !",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              String[] PERMISSIONS = {
                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                  android.Manifest.permission.READ_EXTERNAL_STORAGE,
                  android.Manifest.permission.CAMERA,
                  android.Manifest.permission.MEDIA_CONTENT_CONTROL
              };
              // Request code 200 is the one onRequestPermissionsResult checks. Below API 23
              // nothing is requested, so only the fallback timer moves the screen on.
              requestPermissions(PERMISSIONS, 200);
            }
          }
        });
  }

  /**
   * Fades the root layout and moves the logo. Calling clearAnimation before startAnimation makes
   * each animation start over if it is already running.
   */
  private void startLogoAnimation(){
    Animation alphaAnim = AnimationUtils.loadAnimation(this,R.anim.alpha);
    alphaAnim.reset();
    ConstraintLayout llRoot = findViewById(R.id.llRoot);
    llRoot.clearAnimation();
    llRoot.startAnimation(alphaAnim);

    Animation translateAnim = AnimationUtils.loadAnimation(this,R.anim.translate);
    translateAnim.reset();
    ImageView logo = findViewById(R.id.logo);
    logo.clearAnimation();
    logo.startAnimation(translateAnim);
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sflash_screen);
    // When the app is locked, only the dialog from createDialog is shown and the rest of onCreate
    // is skipped.
    if(!AppPrefs.getInstance().isAppUnlocked(SflashScreenAnime6Activity.this)) {
      AppPrefs.getInstance().createDialog(SflashScreenAnime6Activity.this,SflashScreenAnime6Activity.this).show();
      return;
    }
    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });

    // Set before the version lookup and store links in applyConfig, which read it.
    AppConfig.packageName = "com.mimera.animetvfree";

    startLogoAnimation();

    Calendar cal = Calendar.getInstance();
    // Only the day of the month is stored, so the counter resets whenever that number differs from
    // the last launch. For example, a launch on the 5th after one on the 4th sets
    // KEY_COUNT_DOWNLOAD to "0", but launches a month apart on the same day do not reset it.
    int day = cal.get(Calendar.DAY_OF_MONTH);

    if(!AppPrefs.getInstance().getString(SflashScreenAnime6Activity.this, "KEY_DAY_TODAY", "").equals(day+"")) {
      AppPrefs.getInstance().putString(SflashScreenAnime6Activity.this, "KEY_COUNT_DOWNLOAD", "0");
    }
    AppPrefs.getInstance().putString(SflashScreenAnime6Activity.this, "KEY_DAY_TODAY", day+"");

    if(!AppPrefs.getInstance().isAppUnlocked(SflashScreenAnime6Activity.this)) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(SflashScreenAnime6Activity.this, Anime6MainNavActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          startActivity(intent);
          finish();
        }
      }, 2000);
    }else  {
      // The fallback timer opens the main screen after 30 seconds if nothing else has, such as
      // when the request hangs or a dialog is left open.
      navigated = false;
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!navigated) {
            navigated = true;
            Intent intent = new Intent(SflashScreenAnime6Activity.this, Anime6MainNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
          }
        }
      }, 30000);
      // The config is fetched at once when write permission is already held. Otherwise it waits
      // for the dialog and the permission result.
      if (ContextCompat.checkSelfPermission(SflashScreenAnime6Activity.this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        requestStoragePermission();
      } else {
        fetchRemoteConfig(SflashScreenAnime6Activity.this);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 200) {
      // An empty result, as when the request is interrupted, leaves the screen to the fallback
      // timer.
      if (grantResults.length > 0) {
        // Only the first permission of the request array is examined, which is
        // WRITE_EXTERNAL_STORAGE.
        if (permissions[0].equals(permission.WRITE_EXTERNAL_STORAGE)) {
          if (grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {
            fetchRemoteConfig(SflashScreenAnime6Activity.this);
          } else if (shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE)) {
            // A denial that can still be explained shows the dialog again. A permanent denial
            // falls through, and the config is fetched anyway.
            requestStoragePermission();//permission denied....
          } else {
            fetchRemoteConfig(SflashScreenAnime6Activity.this);
          }
        }
      }
    } else {
      // Any other request code shows the permission dialog again.
      requestStoragePermission();
    }
  }

  private void fetchRemoteConfig(final Activity activity) {
    // The config path is built from the package name, with dots replaced by underscores.
    String url = "https://config-host.example/" + getPackageName().replace(".", "_") + "/config.json";
    JsonObjectRequest mainRequest = new JsonObjectRequest(Request.Method.GET, url, null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject jsonObject) {
            try {
              // A missing check_firebase key throws into the empty catch. Nothing then navigates
              // until the fallback timer fires.
              String checkFirebase = jsonObject.getString("check_firebase");
              if(checkFirebase.equals("false")){
                applyConfig(activity, jsonObject);
              }else {
                String continueJson = AppPrefs.getInstance().getString("READ_CONTINUE", "");
                Type typeOfHashMap = new TypeToken<LinkedHashTreeMap<String, String>>() { }.getType();
                LinkedHashTreeMap<String, String> allDataContinue = new Gson().fromJson(continueJson, typeOfHashMap);
                // The config is applied only when the stored READ_CONTINUE map has more than eight
                // entries, that is nine or more. With eight or fewer, or no map at all,
                // KEY_CHECK_FIREBASE is set to true and the main screen opens immediately.
                if(allDataContinue!=null && allDataContinue.size()>8) {
                  applyConfig(activity, jsonObject);
                }else{
                  AppPrefs.getInstance().putBoolean(activity,  "KEY_CHECK_FIREBASE", true);
                  goToMainActivity();
                }
              }
            } catch (Exception ex) {
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // On a network error the same entry count decides, but applyConfig receives null, so
            // every setting keeps its default.
            String continueJson = AppPrefs.getInstance().getString("READ_CONTINUE", "");
            Type typeOfHashMap = new TypeToken<LinkedHashTreeMap<String, String>>() { }.getType();
            LinkedHashTreeMap<String, String> allDataContinue = new Gson().fromJson(continueJson, typeOfHashMap);
            if(allDataContinue!=null && allDataContinue.size()>8) {
              applyConfig(activity, null);
            }else{
              AppPrefs.getInstance().putBoolean(activity, "KEY_CHECK_FIREBASE", true);
              goToMainActivity();
            }
          }
        }
    );
    // The request goes through the shared queue from RequestQueueProvider, and its callbacks drive
    // all further navigation.
    RequestQueueProvider.getInstance(SflashScreenAnime6Activity.this).add(mainRequest);
  }


  private void applyConfig(final Activity activity, JSONObject jsonObject){
    // applyConfig runs only on the paths where this flag should be off. fetchRemoteConfig sets it
    // to true on the other paths.
    AppPrefs.getInstance().putBoolean(activity, "KEY_CHECK_FIREBASE", false);
    String version = null;
    try {
      // version starts as the installed version name, so with a null config the update check below
      // finds no difference.
      version = activity.getPackageManager().getPackageInfo(AppConfig.packageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // These defaults stay in effect when the config is null or when reading stops at a missing
    // key.
    String maintainApp = "false";
    String showVerifyDialog = "true";
    String limitDisplayAds = "1";
    String limitDisplayAdsMain = "5";
    String limitDisplayAdsDetail = "3";
    String haveDisplayAds = "";
    String linkReplace = "";
    String downloadLimit = "15";
    String msgInApp = "This app is removed from the google play without any cause, we won’t support this app anymore. " +
        "Please install this new app. Sorry for inconvenience!";
    String adsConfig = "";
    String unityAds = AppConfig.unityAdsId;
    String apps = "";
    String fanBanner = "";
    String fanInter = "";
    if(jsonObject!=null){
      // keys are read in order; the first missing one leaves the rest at their defaults
      try{
        version = jsonObject.getString("version");
        maintainApp = jsonObject.getString("maintain_app");
        limitDisplayAds = jsonObject.getString("limit_display_ads");
        limitDisplayAdsMain = jsonObject.getString("limit_display_ads_main_screen");
        limitDisplayAdsDetail = jsonObject.getString("limit_display_ads_detail_screen");
        haveDisplayAds = jsonObject.getString("display_ads");
        linkReplace = jsonObject.getString("link_app_thay_the");
        downloadLimit = jsonObject.getString("so_lan_download_chap");
        msgInApp = jsonObject.getString("mess_noti_in_app");
        adsConfig = jsonObject.getString("invite_install_other_app");
        unityAds = jsonObject.getString("unity_ads_id");
        showVerifyDialog = jsonObject.getString("show_verify_dialog");
        apps = jsonObject.getString("apps");
        fanInter = jsonObject.getString("fan_inters_id");
        fanBanner = jsonObject.getString("fan_banner_id");
      }catch (Exception e){
      }
    }

    AppConfig.fanBannerId = fanBanner;
    AppConfig.fanInterstitialId = fanInter;

    AppConfig.appsList = apps;
    AppConfig.showVerifyDialog = showVerifyDialog;
    AppConfig.unityAdsId = unityAds;
    // The invite config is kept only when it parses into an AdsApp whose show value is "true".
    // Otherwise AppConfig.adsConfig keeps its previous value.
    if(adsConfig.length()>0) {
      AdsApp adsApp = new Gson().fromJson(adsConfig, AdsApp.class);
      if(adsApp.show.equals("true")){
        AppConfig.adsConfig = adsConfig;
      }
    }
    // A version different from the installed one shows the update dialog and returns before any
    // limits are saved. Since nothing navigates here, only the fallback timer leaves this screen.
    try {
      if (!version.equals(activity.getPackageManager().getPackageInfo(AppConfig.packageName, 0).versionName)) {
        AppPrefs.getInstance().showDialog(SflashScreenAnime6Activity.this, "Update New Version",
            "New version available on Google Play Store. Please update app !",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                try {
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException anfe) {
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
              }
            });
        return;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // The limits are stored as strings under these keys for other screens to read.
    AppPrefs.getInstance().putString(activity, "KEY_LIMIT_DISPLAY_ADS", limitDisplayAds);
    AppPrefs.getInstance().putString(activity, "KEY_LIMIT_DISPLAY_ADS_MAIN_SCREEN", limitDisplayAdsMain);
    AppPrefs.getInstance().putString(activity, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", limitDisplayAdsDetail);
    AppPrefs.getInstance().putString(activity, "KEY_HAVE_DISPLAY_ADS", haveDisplayAds);
    AppPrefs.getInstance().putString(activity, "KEY_NO_DOWN_CHAP", downloadLimit);
    // In maintenance mode the dialog's first button continues to the main screen and the second
    // closes this screen.
    if (maintainApp.equals("true")) {
      AppPrefs.getInstance().showDialog(activity, getResources().getString(R.string.maintain_title), msgInApp,
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          goToMainActivity();
        }
      }, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          finish();
        }
      });
    }else{
      // An empty linkReplace goes straight to the main screen. Otherwise a dialog offers that
      // package's store page, and its second button continues to the main screen.
      if(linkReplace.length()==0){
        goToMainActivity();
      }else{
        final String replacementPackage = linkReplace;
        AppPrefs.getInstance().showDialog(activity, getResources().getString(R.string.install_new_app), msgInApp,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                try {
                  // Opening the store page does not navigate, so this screen stays until the
                  // fallback timer fires.
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + replacementPackage)));
                } catch (ActivityNotFoundException anfe) {
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + replacementPackage)));
                }
              }
            },new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            goToMainActivity();
          }
        });
      }
    }
  }

  private void goToMainActivity(){
    // After the first call the navigated check makes this do nothing. The timer and the config
    // callbacks can both reach it without opening the main screen twice.
    if(!navigated){
      navigated = true;
      Intent intent = new Intent(SflashScreenAnime6Activity.this, Anime6MainNavActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
      finish();
    }
  }



}
