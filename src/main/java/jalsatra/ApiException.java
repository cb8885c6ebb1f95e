/*
 * Wraps a Throwable as a VolleyError so Volley error paths carry it.
 */
package jalsatra;

import com.android.volley.VolleyError;

public class ApiException extends VolleyError {

    public ApiException(Throwable cause) {
        super(cause);
    }
}
