/*
 * Services the shared game code needs from the host platform, reached through the static helpers
 * of App. In AndroidPlatform, RewardCallback gets true when the reward is earned and false when no
 * ad could be shown.
 */
package app.core;

import com.badlogic.gdx.files.FileHandle;

public interface PlatformCallbacks {

    void showRewardedAd(RewardCallback reward);

    void shareImage(FileHandle fileHandle);

    void shareApp();

    void logLevelStart(String levelName);

    void showInterstitial();

    void rateApp();

    interface RewardCallback {
        void onResult(boolean result);
    }
}
