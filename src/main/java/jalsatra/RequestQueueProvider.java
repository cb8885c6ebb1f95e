package jalsatra;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app.
 */
public class RequestQueueProvider {
    private static RequestQueueProvider instance;
    private final RequestQueue queue;

    private RequestQueueProvider(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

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
