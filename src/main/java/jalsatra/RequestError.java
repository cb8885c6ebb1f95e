package jalsatra;

/**
 * The error that a failed request hands to its {@link VolleyResponse.ErrorListener}.
 */
public class RequestError extends Exception {

    public RequestError(Throwable cause) {
        super(cause);
    }
}
