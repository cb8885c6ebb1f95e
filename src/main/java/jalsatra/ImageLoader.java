/*
 * Sets images on ImageViews: load tags the view with its URL, shows android.resource URIs at once,
 * and queues a fetch on a three-thread pool for URIs the network handler accepts. fetch asks the
 * handler for a result, decodes a returned stream with BitmapFactory, and retries on IOException
 * while the handler's retry count and shouldRetry allow it. The bitmap is posted to the main
 * looper and set only if the view's tag still equals the URL, so a recycled view never shows an
 * older request's image. One instance is shared through getInstance.
 */
package jalsatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into views: http(s) URLs through {@link NetworkImageHandler} off the main thread,
 * android.resource: URIs from the app's resources. The bitmap is set on the main thread, unless
 * the view has been given another URL meanwhile.
 */
public class ImageLoader {
    private static ImageLoader instance;

    /**
     * The same instance is handed to the network handler in the constructor.
     */
    public final DownloadStats stats = new DownloadStats();
    private final Context context;
    private final RequestHandler networkHandler;
    /**
     * At most three fetches run at once; further loads wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        // Only the application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
        networkHandler = new NetworkImageHandler(new ImageCache(new File(context.getCacheDir(), "images")), stats);
    }

    /**
     * Synchronized so that two first callers cannot build two loaders.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void load(final String url, final ImageView imageView) {
        // The tag is set before the empty check, so a view given a null or empty URL also rejects
        // any bitmap still arriving for its previous URL.
        imageView.setTag(url);
        if (url == null || url.length() == 0) {
            return;
        }
        final ImageRequest request = new ImageRequest(Uri.parse(url), 0);
        // Resource URIs are set synchronously on the calling thread and never reach the pool.
        if ("android.resource".equals(request.uri.getScheme())) {
            imageView.setImageURI(request.uri);
            return;
        }
        if (!networkHandler.canHandle(request)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; a null bitmap leaves the view as it was.
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Loads and decodes one image, retrying as the handler allows; null when it cannot. */
    Bitmap fetch(ImageRequest request) {
        // tries counts failed attempts: with a retry count of 2 and shouldRetry true, failures at
        // tries 0 and 1 loop again and a failure at 2 returns null, so there are at most three
        // attempts.
        for (int tries = 0; ; tries++) {
            try {
                RequestHandler.Result result = networkHandler.load(request, request.networkPolicy);
                if (result == null || result.bitmap != null) {
                    return result == null ? null : result.bitmap;
                }
                try {
                    // BitmapFactory returns null for data it cannot decode, and fetch passes that
                    // null on.
                    return BitmapFactory.decodeStream(result.stream);
                } finally {
                    // The stream is closed even when decoding throws.
                    IoUtils.closeQuietly(result.stream);
                }
            } catch (IOException e) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The active network info, possibly null, goes to shouldRetry, and airplane mode
                // is always passed as false.
                if (tries >= networkHandler.getRetryCount() || !networkHandler.shouldRetry(false, manager.getActiveNetworkInfo())) {
                    return null;
                }
            }
        }
    }
}
