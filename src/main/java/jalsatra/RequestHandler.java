/*
 * ImageLoader calls canHandle before it calls load; load returns either a decoded bitmap or a raw
 * stream, which the caller must decode and close, or null. The retry hooks default to no retries,
 * so ImageLoader.fetch gives up on the first IOException unless a subclass overrides them.
 */
package jalsatra;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images of the requests it can handle.
 */
public abstract class RequestHandler {

    public abstract boolean canHandle(ImageRequest imageRequest);

    public abstract Result load(ImageRequest imageRequest, int networkPolicy) throws IOException;

    /**
     * Both arguments are ignored here; returning false ends the retry loop in ImageLoader.fetch.
     */
    boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    /**
     * With 0, the check tries >= 0 in fetch already holds after the first failure.
     */
    int getRetryCount() {
        return 0;
    }

    boolean supportsReplay() {
        return false;
    }

    /** A loaded image: a decoded bitmap or a stream to decode. */
    public static class Result {
        public final Bitmap bitmap;
        public final InputStream stream;
        public final Picasso.LoadedFrom loadedFrom;

        public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            this(bitmap, null, loadedFrom);
        }

        public Result(InputStream stream, Picasso.LoadedFrom loadedFrom) {
            this(null, stream, loadedFrom);
        }

        /**
         * The public constructors set exactly one of bitmap and stream; fetch tests bitmap first
         * and otherwise decodes the stream.
         */
        private Result(Bitmap bitmap, InputStream stream, Picasso.LoadedFrom loadedFrom) {
            this.bitmap = bitmap;
            this.stream = stream;
            this.loadedFrom = loadedFrom;
        }
    }
}
