/*
 * Lazily builds one Volley RequestQueue, with a disk cache in the volley folder of the app cache
 * directory and a network layer over HurlStack, and starts it at once. Callers only add JSON
 * requests; responses go to each request's own listeners.
 */
package jalsatra;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;

/**
 * The one Volley queue of the app.
 */
public class RequestQueueProvider {
    private static RequestQueueProvider instance;
    private final RequestQueue queue;

    private RequestQueueProvider(Context context) {
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // start launches the queue's dispatcher threads; without it, added requests would never
        // run.
        queue.start();
    }

    /**
     * Synchronized so concurrent first calls cannot create and start two queues.
     */
    public static synchronized RequestQueueProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueProvider(context);
        }
        return instance;
    }

    public void add(JsonObjectRequest request) {
        queue.add(request);
    }
}
