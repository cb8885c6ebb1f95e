// Stand-in for Unity Ads, which cannot be had here: no ad is ever ready, and show does nothing.
package com.unity3d.ads;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static synchronized void setListener(IUnityAdsListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /**
     * Always false; Unity Ads gives true once loaded.
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    /**
     * Shows nothing; Unity Ads plays the ad.
     */
    public static void show(Activity activity, String placementId) {
    }
}
