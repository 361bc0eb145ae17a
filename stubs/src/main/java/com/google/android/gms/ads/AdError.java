// Stand-in for Google Mobile Ads (AdMob): an ad error with its message. No network; nothing in this
// stand-in fails.
package com.google.android.gms.ads;

/**
 * Holds only a message, unlike the SDK class, which also has a code and domain.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
