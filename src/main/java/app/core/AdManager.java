/*
 * Runs the consent flow, then starts the ads library once and keeps one interstitial and one
 * rewarded ad loaded for the game to show. The constructor starts the consent request. Whichever
 * consent path first finds that ads may be requested calls startInit, which spends its one-shot
 * flag and hands initAds to a background thread. initAds passes the loading work to the UI thread.
 * Each ad's callbacks store the loaded ad in its field, clear it once it is used up and request
 * the next one.
 */
package app.core;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {
    private Activity activity;
    private ConsentInformation consentInformation;
    private boolean testMode;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Holds the callback from the last showRewarded call, so a later failure to show can still
     * report false to it.
     */
    private PlatformCallbacks.RewardCallback rewardCallback;
    /**
     * Set once by startInit, so the library is started and the first ads are requested at most
     * once, however many consent paths reach startInit.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);

    public AdManager(Activity activity) {
        this.testMode = false;
        this.interstitialAd = null;
        this.rewardedAd = null;
        this.rewardCallback = null;
        this.activity = activity;
        initConsent();
    }

    private void initConsent() {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this.activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("12933A7D9B5668F5B0471151F1FF3390")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this.activity);
        // Runs after the consent status has been refreshed. It shows the consent form when the
        // library finds one is needed, and once the form is done or has failed, it requests ads
        // only if consent now allows them.
        consentInformation.requestConsentInfoUpdate(this.activity, params, () -> {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                if(formError != null) {
                    Log.w("admob", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                }
                if(consentInformation.canRequestAds()) {
                    startInit();
                }
            });
        }, formError -> {
            Log.w("admob", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
            // When the consent info update fails, ads start only if consent stored earlier allows
            // requests.
            if(consentInformation.canRequestAds()) {
                startInit();
            }
        });
        // Also checked at once, so consent stored in an earlier session can start ads without
        // waiting for the update; if the update later allows requests too, startInit ignores the
        // repeat.
        if(consentInformation.canRequestAds()) {
            startInit();
        }
    }

    /**
     * Returns the first id when testMode is set and the second otherwise; the constructor sets
     * testMode to false.
     */
    private String interstitialAdUnitId() {
        if(testMode) {
            return "ca-app-pub-3940256099942544/1033173712";
        } else {
            return "ca-app-pub-0000000000000000/0000000001";
        }
    }

    private String rewardedAdUnitId() {
        if(testMode) {
            return "ca-app-pub-3940256099942544/5224354917";
        }else {
            return "ca-app-pub-0000000000000000/0000000002";
        }
    }

    private void startInit() {
        // getAndSet returns the old value and sets true atomically, so only the first caller gets
        // past here, even across threads.
        if(initStarted.getAndSet(true))    // already started
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAds(activity);
            }
        }).start();
    }
    /**
     * Requests one interstitial. On success the ad is stored, and its callbacks clear the field
     * and request the next one as soon as it is showing, so showInterstitial never shows the same
     * ad twice. On failure the field stays null and nothing here retries.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, interstitialAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The field is cleared when the ad appears, not when it is dismissed, so
                        // the replacement loads while this one is still on screen.
                        interstitialAd = null;
                        loadInterstitial();
                        Log.d("TAG", "The ad was shown.");
                    }
                });
                Log.i("admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("admob", loadAdError.getMessage());
                interstitialAd = null;
            }
        });
    }

    /**
     * Requests one rewarded ad and stores it on success. A dismissal clears the field and loads
     * the next ad. A failure to show leaves the ad in place and reports false to the pending
     * rewardCallback on the game thread through postRunnable.
     */
    private void loadRewarded(){
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, rewardedAdUnitId(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // AdManager.this is needed because the parameter shadows the field.
                AdManager.this.rewardedAd = rewardedAd;
                AdManager.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        AdManager.this.rewardedAd = null;
                        loadRewarded();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if(rewardCallback != null)
                                    rewardCallback.onResult(false);
                            }
                        });
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                rewardedAd = null;
            }

        });
    }
    /**
     * Starts the library, then on the UI thread registers the test-device list and requests both
     * ads. The initialize listener is empty, so the loads do not wait for initialization to
     * finish. adTotal is the time in ms from entering this method until both loads are issued:
     * 1,000 at entry and 1,250 at the end logs adtotal=250.
     */
    public void initAds(Activity activity) {
        Log.i("admob interstitial", "init ad");
        long adTimer = System.currentTimeMillis();
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> testDeviceIds = Arrays.asList("1F15A8D314EFE6310B6F01F261448755");
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
                loadInterstitial();
                loadRewarded();
                long adTotal = System.currentTimeMillis() - adTimer;
                Gdx.app.log("timer", "adtotal="+adTotal);
            }
        });

    }

    /**
     * Does nothing when no interstitial is loaded, so it can be called at any time.
     */
    public void showInterstitial(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null)
                    interstitialAd.show(activity);
            }
        });
    }

    /**
     * Stores the callback for the failure-to-show path. Then, on the UI thread, it either shows
     * the loaded ad and reports true when the reward is earned, or reports false at once if no ad
     * is loaded. An ad closed without a reward triggers no call from this path.
     */
    public void showRewarded(PlatformCallbacks.RewardCallback callback){
        rewardCallback = callback;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rewardedAd != null ) {
                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            callback.onResult(true);
                        }
                    });
                }else{
                    callback.onResult(false);
                }
            }
        });
    }
}
