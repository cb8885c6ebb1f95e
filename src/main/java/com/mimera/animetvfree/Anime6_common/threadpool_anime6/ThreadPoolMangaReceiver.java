package com.mimera.animetvfree.Anime6_common.threadpool_anime6;

import android.content.BroadcastReceiver;

/**
 * Receives the "sendBroadcastComplete" broadcasts of finished downloads.
 */
public abstract class ThreadPoolMangaReceiver extends BroadcastReceiver {
}
