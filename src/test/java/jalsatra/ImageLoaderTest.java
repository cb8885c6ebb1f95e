package jalsatra;

import static com.mimera.animetvfree.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;
import android.widget.ImageView;

import com.mimera.animetvfree.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.startSite();
    }

    @Test
    public void loaderShowsSiteImagesAndResources() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(app);
        // The singleton's counter is shared with earlier loads, so the test compares against the
        // count before this load rather than a fixed number.
        int before = loader.stats.downloadCount;
        final ImageView view = new ImageView(app);
        // nanoTime makes the URL unique, so no cached copy can answer it and the count must rise
        // by exactly one.
        loader.load("https://gogo-stream.com/images/loader-" + System.nanoTime() + ".png", view);
        waitFor(() -> view.getDrawable() != null);
        assertEquals(before + 1, loader.stats.downloadCount);

        ImageView resource = new ImageView(app);
        // No waitFor here: the resource drawable is expected to be set as soon as load returns.
        loader.load("android.resource://com.mimera.animetvfree/2131165333", resource);
        assertNotNull(resource.getDrawable());
    }

    @Test
    public void networkFirstThenDiskAndZeroLengthFails() throws Exception {
        DownloadStats stats = new DownloadStats();
        ImageCache cache = new ImageCache(new File(app.getCacheDir(), "test-images"));
        NetworkImageHandler handler = new NetworkImageHandler(cache, stats);
        ImageRequest request = new ImageRequest(Uri.parse("https://www26.gogoanimes.tv/images/dragon-tail.png"), 0);

        RequestHandler.Result first = handler.load(request, 0);
        assertEquals(Picasso.LoadedFrom.NETWORK, first.loadedFrom);
        assertEquals(1, stats.downloadCount);
        // Each result's stream is closed before the next load of the same URL.
        IoUtils.closeQuietly(first.stream);
        RequestHandler.Result second = handler.load(request, 0);
        // The second load is served from the cache written by the first, so the download count
        // stays at 1.
        assertEquals(Picasso.LoadedFrom.DISK, second.loadedFrom);
        assertEquals(1, stats.downloadCount);
        IoUtils.closeQuietly(second.stream);
        // NO_CACHE as the request's second argument sends the load back to the network even though
        // a cached copy exists.
        assertEquals(Picasso.LoadedFrom.NETWORK, handler.load(new ImageRequest(request.uri, ImageCache.NO_CACHE), 0).loadedFrom);

        // A path the site does not serve gives null rather than an exception.
        assertNull(handler.load(new ImageRequest(Uri.parse("https://www26.gogoanimes.tv/missing.png"), 0), 0));

        ImageRequest empty = new ImageRequest(Uri.parse("https://www26.gogoanimes.tv/images/empty.png"), 0);
        // Creating an empty file at the cache path for this URI makes the handler read zero bytes,
        // which must throw ZeroLengthResponseException.
        new FileOutputStream(cache.fileFor(empty.uri)).close();
        try {
            handler.load(empty, 0);
            fail();
        } catch (NetworkImageHandler.ZeroLengthResponseException expected) {
        }
    }
}
