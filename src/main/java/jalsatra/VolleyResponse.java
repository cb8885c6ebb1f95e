package jalsatra;

/**
 * Listeners of a request's reply and of its failure.
 */
public interface VolleyResponse {

    interface ResponseListener<T> {
        void onResponse(T response);
    }

    interface ErrorListener {
        void onErrorResponse(RequestError error);
    }
}
