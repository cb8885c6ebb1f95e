/*
 * Keeps one shared AppPrefs for string and boolean preferences in a single private file, plus
 * small UI helpers for dialogs, fragment swaps, the keyboard, touch and scroll locks and an app
 * promo. Every preference call goes through prefs, which records the application context for the
 * context-free overloads, so a context-taking call must run before those are used.
 */
package jalsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimera.animetvfree.Anime6_model.AdsApp;
import com.mimera.animetvfree.R;

/**
 * Preferences and small screen helpers shared by every screen. All preferences live in one file;
 * the forms without a context use the one that the last context form was given.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private Context context;

    /**
     * Lazily made on the first call; synchronized so two threads calling at once still share one
     * instance.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // Storing the application context, not the passed one, keeps no activity alive after it
        // closes.
        this.context = context.getApplicationContext();
        return this.context.getSharedPreferences("animetvfree", Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getString(context, key, defValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        putString(context, key, value);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The app is unlocked once the first-launch dialog has stored KEY_FIRST_LOGIN false. */
    public boolean isAppUnlocked(Context context) {
        // On a fresh install the key is absent, so the default true is read and the app counts as
        // locked.
        return !getBoolean(context, "KEY_FIRST_LOGIN", true);
    }

    public Dialog createDialog(Context context, Activity activity) {
        FirstLoginDialog dialog = new FirstLoginDialog(context, activity);
        dialog.setContentView(R.layout.dialog_first_login);
        // Not cancelable: the back key and touches outside do not close it, so its own controls
        // must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public void showDialog(Context context, String title, String message) {
        showDialog(context, title, message, null, null);
    }

    public void showDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        showDialog(context, title, message, okListener, null);
    }

    public void showDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener,
                           DialogInterface.OnClickListener cancelListener) {
        // The OK button is always there; with a null listener, a tap only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener);
        // Cancel appears only when a listener for it is given, so the two shorter forms show OK
        // alone.
        if (cancelListener != null) {
            builder.setNegativeButton(android.R.string.cancel, cancelListener);
        }
        builder.show();
    }

    public void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // Allowing state loss avoids an exception when this is called after the activity saved its
        // state, at the price of the change being dropped if the activity is restored.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** The plain text of a name that may hold HTML. */
    public String formatName(String name) {
        // For example, " Tom &amp; Jerry " becomes "Tom & Jerry": entities are decoded, tags are
        // dropped and outer spaces are trimmed.
        return Html.fromHtml(name).toString().trim();
    }

    public void hideKeyboard(Activity activity, boolean hide) {
        // With no focused view there is no window token to use, so nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(focus, hide);
        }
    }

    public void hideKeyboard(View view, boolean hide) {
        if (hide) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Lets the list scroll again, or holds it still while it is reloaded. */
    public void setRecyclerViewState(RecyclerView recyclerView, boolean enabled) {
        // Passing true to suppressLayout when disabled blocks layout and scrolling until it is
        // passed false again.
        recyclerView.suppressLayout(!enabled);
    }

    /** Lets the screen take touches again, or holds them off. */
    public void setActivityState(Activity activity, boolean enabled) {
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            // FLAG_NOT_TOUCHABLE is given as both value and mask, so only that flag changes and
            // the others stay.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /** Shows the promo block of another app; its button opens that app's store page. */
    public void setupAdsApp(final AdsApp ad, RelativeLayout layout, ImageView image, TextView title, TextView desc,
                            Button button, final Activity activity) {
        layout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(activity).load(ad.image, image);
        title.setText(ad.title);
        desc.setText(ad.description);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app; a device without one throws
                    // ActivityNotFoundException, and the web page of the same listing opens
                    // instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ad.packageName)));
                }
            }
        });
    }
}
