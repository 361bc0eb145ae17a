/*
 * The libGDX game object. create makes the directories, the reward listener and the asset manager,
 * then shows the loading screen. Static fields expose the running instance and the platform
 * callbacks, and each static helper forwards to the platform only when one is set. Screens move
 * through a stack: pushScreen keeps the current screen, popScreen returns to it, and replaceScreen
 * throws it away.
 */
package app.core;

import app.game.RewardListener;

import app.puzzle.LoadingScreen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.pay.PurchaseManager;

import java.util.Stack;

public class App extends Game {
    public static App instance;
    public static PlatformCallbacks platform;

    private FileHandle rootDir;

    private boolean ready = false;
    private AssetManager assets;
    private Stack<Screen> screenHistory = new Stack<>();
    public PurchaseManager purchases;

    /**
     * rootDir is a puzzle file the app was opened with, or null; with one, the loading screen
     * plays it once loading is done.
     */
    public App(FileHandle rootDir) {
        this.rootDir = rootDir;
        // ready is true only when the app was started with a file.
        this.ready = rootDir != null;
    }

    static public void rateApp() {
        if (platform != null) {
            platform.rateApp();
        }
    }

    static public void shareImage(FileHandle fileHandle) {
        if (platform != null) {
            platform.shareImage(fileHandle);
        }
    }

    static public void shareApp() {
        if (platform != null) {
            platform.shareApp();
        }
    }

    static public void logLevelStart(String levelName) {
        if (platform != null) {
            platform.logLevelStart(levelName);
        }
    }

    public static void showInterstitial() {
        if (platform != null) {
            platform.showInterstitial();
        }
    }

    static public void showRewarded(PlatformCallbacks.RewardCallback callback) {
        if (platform != null) {
            platform.showRewardedAd(callback);
        }
    }

    public FileHandle getRootDir() {
        return rootDir;
    }

    public void create() {
        instance = this;
        // The directories are created before the reward listener and the loading screen start; the
        // new AssetManager is handed to the loading screen to fill.
        Assets.createDirs();
        Assets.game = new RewardListener();
        Assets.game.init();
        assets = new AssetManager();
        setScreen(new LoadingScreen(this, assets));
    }

    /**
     * Disposes the current screen and each screen still in the history, so screens that were
     * pushed but never popped are freed as well.
     */
    public void dispose() {
        super.dispose();
        getScreen().dispose();
        while (!screenHistory.empty()) {
            Screen s = screenHistory.pop();
            if (s != null) {
                s.dispose();
            }
        }
        // The AssetManager is disposed with what it has loaded, also while it is still loading.
        if (assets != null) {
            assets.dispose();
        }
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Makes the last pushed screen current again and disposes the one being left. Stack.pop throws
     * EmptyStackException on an empty history, so each call needs an earlier pushScreen.
     */
    public void popScreen() {
        Screen s = getScreen();
        setScreen(screenHistory.pop());
        s.dispose();
    }

    /**
     * The current screen is kept, not disposed, so popScreen can return to it.
     */
    public void pushScreen(Screen s) {
        screenHistory.push(getScreen());
        setScreen(s);
    }

    /**
     * Disposes the current screen without recording it, so the history is unchanged.
     */
    public void replaceScreen(Screen s) {
        getScreen().dispose();
        setScreen(s);
    }
}
