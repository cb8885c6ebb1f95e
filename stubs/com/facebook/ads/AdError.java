// Stand-in for Facebook Audience Network, which cannot be had here: it serves no ad.
package com.facebook.ads;

/**
 * Carries only a message; the library's AdError also has an error code from getErrorCode.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
