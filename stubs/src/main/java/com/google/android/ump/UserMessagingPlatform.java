// Stand-in for Google's User Messaging Platform (ads consent): entry point. No form is ever
// required, so loadAndShowConsentFormIfRequired reports a dismissed form with no error at once.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        // Each call gives a new instance, so canRequestAds resets; the SDK keeps consent state.
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
