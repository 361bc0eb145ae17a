/*
 * Decides when to ask the user to rate the app, keeping its counters in the given preferences
 * under its own keys. A prompt is due once 72 hours have passed since the first recorded launch or
 * at the fourth check, unless the app is marked rated. Two declines reset everything and restart
 * the cooldown. Each check counts itself and saves.
 */
package app.core;

import com.badlogic.gdx.Preferences;

public class RatePrompt {
    private static int cooldownDays = 3;
    private int judgeCount;
    private long firstLaunchTime;
    private int declinedCount;
    private boolean rated;
    private static int maxJudgeCount = 4;
    private Preferences prefs;
    private boolean debugSkip = false;


    public RatePrompt(Preferences prefs) {
        this.prefs = prefs;
        firstLaunchTime = prefs.getLong("dateFirstLaunch", 0);
        judgeCount = prefs.getInteger("judgeCount", 0);
        declinedCount = prefs.getInteger("declinedCount", 0);
        rated = prefs.getBoolean("isRated", false);
        // A stored 0 means no launch time was recorded, so the current time is taken and saved at
        // once.
        if (firstLaunchTime == 0) {
            firstLaunchTime = System.currentTimeMillis();
            save();
        }
    }

    private int getDeclinedCount() {
        return declinedCount;
    }

    private boolean isRated() {
        return rated;
    }

    public void onDeclined() {
        declinedCount++;
        save();
    }

    /**
     * Each call counts as a check and is saved before the decision. If judgeCount is stored as 3
     * and under 72 hours have passed, this call raises it to 4 and returns true; with 2 stored, it
     * returns false.
     */
    public boolean isDueForJudge() {
        if (debugSkip) {
            // Moves the first launch just over the cooldown into the past, so this call is due.
            firstLaunchTime = System.currentTimeMillis() - cooldownDays * 24 * 60 * 60 * 1000 - 1000;
        }
        judgeCount += 1;
        save();
        // The cooldown is 3 * 24 hours = 72 hours (259,200,000 ms) after first launch, which still
        // fits in an int.
        if (System.currentTimeMillis() >= firstLaunchTime + cooldownDays * 24 * 60 * 60 * 1000) {
            return true;
        }
        if (judgeCount >= maxJudgeCount) {
            return true;
        }
        return false;
    }

    public boolean shouldShowRatePrompt() {
        if (isRated()) {
            return false;
        }
        // After two declines, this call returns false and all counters restart, with the cooldown
        // counted from now.
        if (getDeclinedCount() >= 2) {
            declinedCount = 0;
            judgeCount = 0;
            firstLaunchTime = System.currentTimeMillis();
            save();
            return false;
        }
        // Reached only when the app is not rated and has fewer than two declines; the check itself
        // advances judgeCount.
        if (isDueForJudge()) {
            return true;
        }
        return false;
    }

    public void markRated() {
        rated = true;
        save();
    }

    /**
     * Writes all four values and flushes, so a change to any field is kept only after this runs.
     */
    public void save() {
        prefs.putLong("dateFirstLaunch", firstLaunchTime);
        prefs.putInteger("judgeCount", judgeCount);
        prefs.putInteger("declinedCount", declinedCount);
        prefs.putBoolean("isRated", rated);
        prefs.flush();
    }

}
