/*
 * Carries a Throwable cause inside a VolleyError for Volley error handling.
 */
package jalsatra;

import com.android.volley.VolleyError;

public class LoadException extends VolleyError {

    public LoadException(final Throwable cause) {
        super(cause);
    }
}
