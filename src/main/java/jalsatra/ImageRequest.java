/*
 * Immutable pair of the image URI and the cache policy that ImageLoader passes to the handler's
 * load.
 */
package jalsatra;

import android.net.Uri;

/**
 * One image to load. A networkPolicy of {@link ImageCache#NO_CACHE} skips the disk cache.
 */
public class ImageRequest {
    public final Uri uri;
    public final int networkPolicy;

    public ImageRequest(Uri uri, int networkPolicy) {
        this.uri = uri;
        this.networkPolicy = networkPolicy;
    }
}
