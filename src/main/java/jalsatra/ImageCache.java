/*
 * Serves an image from its cache file unless the policy bit forbids that. Otherwise it downloads
 * the image into a .part file and renames that over the cache file; CachedResponse tells whether
 * the bytes came from disk.
 */
package jalsatra;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images over HTTP and keeps each in a file of the disk cache, named by the hash of its
 * URL; a later request for the same URL is answered from that file.
 */
public class ImageCache {
    public static final int NO_CACHE = 1;

    private final File dir;

    public ImageCache(File dir) {
        this.dir = dir;
    }

    File fileFor(Uri uri) {
        // The name is the URL's hash in hex; a negative hash prints as its 32-bit two's
        // complement, so -1 gives ffffffff.
        return new File(dir, Integer.toHexString(uri.toString().hashCode()));
    }

    /** Returns null when the server has no such image. */
    public CachedResponse get(Uri uri, int networkPolicy) throws IOException {
        File file = fileFor(uri);
        // Policy 0 uses an existing file; any policy with the NO_CACHE bit set always goes to the
        // network and rewrites the file.
        if ((networkPolicy & NO_CACHE) == 0 && file.exists()) {
            return new CachedResponse(file, true);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            // Any final status of 300 or above yields null, with nothing written.
            if (connection.getResponseCode() >= 300) {
                return null;
            }
            // The system may clear the cache folder while the app runs.
            dir.mkdirs();
            File part = new File(dir, file.getName() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }
            // Writing to .part first means the cache name only ever holds a finished download; a
            // failed copy leaves just the .part file.
            if (!part.renameTo(file)) {
                throw new IOException("Cannot keep " + file);
            }
            return new CachedResponse(file, false);
        } finally {
            connection.disconnect();
        }
    }

    public static class CachedResponse {
        public final boolean fromDisk;
        private final File file;

        CachedResponse(File file, boolean fromDisk) {
            this.file = file;
            this.fromDisk = fromDisk;
        }

        /** The cache keeps bytes, not decoded bitmaps. */
        public Bitmap getBitmap() {
            return null;
        }

        public InputStream getStream() throws IOException {
            // Each call opens a new stream on the file, which the caller must close.
            return new FileInputStream(file);
        }

        public long getContentLength() {
            return file.length();
        }
    }
}
