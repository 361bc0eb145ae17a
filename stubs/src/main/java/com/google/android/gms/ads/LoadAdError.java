// Stand-in for Google Mobile Ads (AdMob): the error an ad load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
