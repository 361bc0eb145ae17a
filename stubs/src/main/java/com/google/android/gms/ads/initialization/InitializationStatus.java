// Stand-in for Google Mobile Ads (AdMob): the start-up result handed to the completion listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
