// Stand-in for Google Mobile Ads (AdMob): a rewarded ad. No network: load delivers an ad at once
// through the callback; show runs showed, impression, the earned-reward listener, then dismissed,
// in that order.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * The callback runs inside load; the SDK calls it later, asynchronously.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (listener != null) {
            listener.onUserEarnedReward(new RewardItem());
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
