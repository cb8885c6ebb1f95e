package jalsatra;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * A JSON object request run by Volley. A reply that is not JSON fails with an ApiException, any
 * other failure with a LoadException.
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

    public JsonObjectRequest(int method, String url, JSONObject body,
                             final VolleyResponse.ResponseListener<JSONObject> listener,
                             final VolleyResponse.ErrorListener errorListener) {
        super(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error instanceof ParseError ? new ApiException(error) : new LoadException(error));
            }
        });
    }
}
