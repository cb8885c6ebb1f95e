/*
 * Picasso-style request handler that serves http and https image URIs from an ImageCache lookup.
 * It returns either a decoded bitmap or a raw stream, tagged as loaded from disk or from the
 * network. It reports network download sizes to DownloadStats. It tells the caller to retry up to
 * twice while a connection exists or connectivity is unknown.
 */
package jalsatra;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link RequestHandler} which loads images from HTTP.
 */
class NetworkImageHandler extends RequestHandler {

    private final ImageCache cache;
    private final DownloadStats downloader;

    public NetworkImageHandler(ImageCache imageCache, DownloadStats downloadStats) {
        cache = imageCache;
        downloader = downloadStats;
    }

    @Override
    public boolean canHandle(ImageRequest imageRequest) {
        final String scheme = imageRequest.uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    @Override
    public Result load(ImageRequest imageRequest, int networkPolicy) throws IOException {
        ImageCache.CachedResponse cachedResponse = cache.get(imageRequest.uri, imageRequest.networkPolicy);
        // When the cache lookup returns null, the caller gets a null Result and no exception.
        if (cachedResponse == null) {
            return null;
        }

        final Picasso.LoadedFrom loadedFrom = cachedResponse.fromDisk ?
                Picasso.LoadedFrom.DISK :
                Picasso.LoadedFrom.NETWORK;

        final Bitmap bitmap = cachedResponse.getBitmap();
        // A ready bitmap is returned without asking the response for its stream.
        if (bitmap != null) {
            return new Result(bitmap, loadedFrom);
        }

        final InputStream stream = cachedResponse.getStream();
        if (stream == null) {
            return null;
        }

        // A disk response without content is treated as a failure.
        if (loadedFrom == Picasso.LoadedFrom.DISK && cachedResponse.getContentLength() == 0) {
            IoUtils.closeQuietly(stream);
            throw new ZeroLengthResponseException("Received response with 0 content-length header.");
        }

        // Only network responses with a positive length count toward download stats; zero or
        // unknown lengths are skipped.
        if (loadedFrom == Picasso.LoadedFrom.NETWORK && cachedResponse.getContentLength() > 0) {
            downloader.onDownloadFinished(cachedResponse.getContentLength());
        }

        // The open stream passes to the Result, and the caller reads it from there.
        return new Result(stream, loadedFrom);
    }

    @Override
    boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        // Retries while connectivity is unknown or connected; the airplaneMode flag is not
        // consulted.
        return info == null || info.isConnected();
    }

    @Override
    int getRetryCount() {
        return 2;
    }

    @Override
    boolean supportsReplay() {
        return true;
    }

    static class ZeroLengthResponseException extends IOException {

        public ZeroLengthResponseException(String message) {
            super(message);
        }
    }
}
