/*
 * Keeps the star balance, what each reveal costs and which bundled levels are unlocked or
 * finished, all held in one preferences file. init must run first, since every other instance
 * method uses prefs or the counts it loads. A solved puzzle pays stars once through solve, and
 * finishing a level can unlock the next one. The result is reported through the registered
 * Callback: onReward when a level is unlocked, onComplete otherwise. Reveals are free for pro
 * users and otherwise cost stars taken from the same balance that rewards add to.
 */
package app.game;

import app.core.Preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * Stars, reveal costs and level progress. Stars, the unlocked level count and the solved puzzles
 * are kept in one libGDX preferences file. Level i is the bundled pack "pack/p" + i.
 */
public class RewardListener {
    public enum RevealType { REVEAL_WORD, REVEAL_LETTER, REVEAL_ALL }

    public interface Callback {
        void onComplete();

        void onReward(int score);
    }

    /**
     * Null until init runs; stars and unlockedLevels mirror its "stars" and "unlockedLevels"
     * entries.
     */
    private com.badlogic.gdx.Preferences prefs;
    private int stars;
    private int unlockedLevels;
    private Callback callback;

    public void init() {
        prefs = Gdx.app.getPreferences("crosswordoffline-game");
        stars = prefs.getInteger("stars", 0);
        // With no saved value only level 0 is open, because levels up to unlockedLevels - 1 count
        // as unlocked.
        unlockedLevels = prefs.getInteger("unlockedLevels", 1);
    }

    public static int getReward() {
        return 120;
    }

    public static int adReward() {
        return 200;
    }

    public static int shareReward() {
        return 20;
    }

    public static int letterCost() {
        return 10;
    }

    public static int wordCost() {
        return 30;
    }

    public static int puzzleCost() {
        return 150;
    }

    public int getStars() {
        return stars;
    }

    /**
     * REVEAL_ALL falls to the default case, so any type not listed is priced as a whole puzzle.
     */
    private static int cost(RevealType type) {
        switch (type) {
            case REVEAL_LETTER:
                return letterCost();
            case REVEAL_WORD:
                return wordCost();
            default:
                return puzzleCost();
        }
    }

    public boolean canReveal(RevealType type) {
        return Preferences.getInstance().isPro() || stars >= cost(type);
    }

    /**
     * Does not check the balance itself; canReveal is the check, so call it first or stars can
     * drop below zero.
     */
    public void consumeReveal(RevealType type) {
        if (!Preferences.getInstance().isPro()) {
            addStars(-cost(type));
        }
    }

    public void grantShareReward() {
        addStars(shareReward());
    }

    public void grantAdReward() {
        addStars(adReward());
    }

    /**
     * Every change is flushed at once, and a negative amount is how reveals subtract.
     */
    private void addStars(int amount) {
        stars += amount;
        prefs.putInteger("stars", stars);
        prefs.flush();
    }

    public int getUnlockedLevelCount() {
        return unlockedLevels;
    }

    private static FileHandle[] packFiles(int level) {
        return Gdx.files.internal("pack/p" + level).list();
    }

    private int solvedCount(int level) {
        int count = 0;
        for (FileHandle file : packFiles(level)) {
            // Builds the same key solve writes, e.g. "solved.p3/" plus the file name, so progress
            // is counted from the assets' file list.
            if (prefs.getBoolean(solvedKey("p" + level, file.name()), false)) {
                count++;
            }
        }
        return count;
    }

    public boolean isLevelCompleted(int level) {
        int total = packFiles(level).length;
        // A level with no files is never completed and reports 0 progress, which avoids dividing
        // by zero.
        return total > 0 && solvedCount(level) == total;
    }

    public float getLevelProgress(int level) {
        int total = packFiles(level).length;
        return total == 0 ? 0 : (float) solvedCount(level) / total;
    }

    public void register(Callback callback) {
        this.callback = callback;
    }

    public void pending(FileHandle file) {
        solve(file);
    }

    public void claim(FileHandle file) {
        solve(file);
    }

    private static String solvedKey(String pack, String name) {
        return "solved." + pack + "/" + name;
    }

    /**
     * Records the puzzle as solved and pays getReward() once. A solve that completes its level
     * unlocks the next one when it was still locked (onReward), or else reports onComplete.
     */
    private void solve(FileHandle file) {
        // The pack is the parent folder's name, so a local copy must sit in a folder named like
        // the asset pack (p3) for its key to match solvedCount.
        String pack = file.parent().name();
        String key = solvedKey(pack, file.name());
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.putBoolean(key, true);
        addStars(getReward());

        // Puzzles outside a pN folder still earn stars but never affect level progress.
        if (!pack.matches("p\\d+")) {
            return;
        }
        int level = Integer.parseInt(pack.substring(1));
        if (!isLevelCompleted(level)) {
            return;
        }
        // Example: with unlockedLevels 1, completing level 0 gives 0 + 1 >= 1, so unlockedLevels
        // becomes 2 and onReward fires; if level 0 is finished when 3 levels are already open,
        // onComplete fires instead.
        if (level + 1 >= unlockedLevels) {
            unlockedLevels = level + 2;
            prefs.putInteger("unlockedLevels", unlockedLevels);
            prefs.flush();
            if (callback != null) {
                callback.onReward(getReward());
            }
        } else if (callback != null) {
            callback.onComplete();
        }
    }
}
