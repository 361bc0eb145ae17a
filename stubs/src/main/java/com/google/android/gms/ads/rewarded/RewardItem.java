// Stand-in for Google Mobile Ads (AdMob): the reward a watched rewarded ad hands to its listener.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
