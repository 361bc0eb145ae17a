/*
 * Serves the platform callbacks on Android through the launcher activity. Ads go to an AdManager,
 * sharing goes through send intents wrapped in a chooser, level starts go to Firebase Analytics,
 * and rating opens the store page URL. The constructor builds the AdManager, which starts the
 * consent flow at once, and stores a Google billing purchase manager in app.purchases.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.word.crossword.AndroidLauncher;

import java.util.List;

public class AndroidPlatform implements PlatformCallbacks {
    AdManager ads;
    private final String storeUrl = "https://play.google.com/store/apps/details?id=com.word.crossword.free";
    private AndroidLauncher launcher;

    public AndroidPlatform(AndroidLauncher launcher, App app) {
        this.launcher = launcher;
        ads = new AdManager(launcher);
        // Sets the purchase manager on the given App, so this constructor must run before anything
        // reads app.purchases.
        app.purchases = new PurchaseManagerGoogleBilling(this.launcher);
    }

    private void sharePng(FileHandle fileHandle){
        shareFile(fileHandle, "image/png");
    }

    /**
     * Turns the file into a content URI through the FileProvider with this authority.
     * getUriForFile throws IllegalArgumentException for a file outside the paths that provider
     * shares.
     */
    private void shareFile(FileHandle file, String type) {
        Uri uri = FileProvider.getUriForFile(this.launcher, "com.word.crossword.provider", file.file());
        this.shareUri(uri, type);
    }

    /**
     * Builds a send intent that carries the URI as a stream, plus a subject and text with the
     * store URL, then wraps it in a chooser and starts it.
     */
    private void shareUri(Uri uri, String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share the crossword with friends");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I have made a puzzle for you, with Crossword Maker " + this.storeUrl);
        Intent chooser = Intent.createChooser(shareIntent, "Share the crossword with friends");
        PackageManager pm = this.launcher.getPackageManager();
        // Grants read and write access to the URI to the package of each activity that resolves
        // for the chooser, so the receiving app can open the file.
        List<ResolveInfo> allActivities = pm.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo activity : allActivities) {
            this.launcher.grantUriPermission(activity.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        this.launcher.startActivity(chooser);
    }

    @Override
    public void showRewardedAd(RewardCallback callback) {
        ads.showRewarded(callback);
    }

    @Override
    public void shareImage(FileHandle handle) {
        // Posted to the UI thread because it starts an activity from the launcher, while callers
        // may be on the game thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharePng(handle);
            }
        });
    }

    @Override
    public void shareApp() {
        // Shares text only, so unlike shareUri it needs no URI and no permission grants.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share the crossword maker APP with friends");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I have found a great APP to share with you Crossword Offline Free Collection: " + storeUrl);
        shareIntent.setType("text/plain");
        Intent chooser = Intent.createChooser(shareIntent, "Share the crossword with friends");
        this.launcher.startActivity(chooser);
    }

    @Override
    public void logLevelStart(String levelName) {
        Bundle bundle = new Bundle();
        // Level names get an "offline-" prefix, so "7" is logged as "offline-7".
        bundle.putString(FirebaseAnalytics.Param.LEVEL_NAME, "offline-" + levelName);
        FirebaseAnalytics.getInstance(launcher).logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);
    }

    @Override
    public void showInterstitial() {
        ads.showInterstitial();
    }

    @Override
    public void rateApp() {
        // Opens the store page through the libGDX network module instead of an intent.
        Gdx.net.openURI(storeUrl);
    }

}
