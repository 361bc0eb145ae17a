/*
 * A lazily created singleton over the libGDX preferences store named "crosswordoffline-setting".
 * The constructor reads each setting once into a field, with its default, and builds a RatePrompt
 * over the same store; the getters return those fields. Only setPro writes settings back, and save
 * writes every field and flushes. Rating calls go to the RatePrompt, which saves its own keys.
 */
package app.core;

import com.badlogic.gdx.Gdx;

public class Preferences {
    private com.badlogic.gdx.Preferences prefs;
    private boolean showErrors;
    private static Preferences instance;
    private RatePrompt ratePrompt;
    private boolean skipCompletedLetters;
	private boolean autoSwipeHighlight;
    private int wordLevel;
    private boolean clueSourceDictionary;
    private boolean quickRandom;
    private boolean pro;

    private Preferences() {
        // Gdx.app must already be set, so the first getInstance call must come after libGDX has
        // started.
        prefs = Gdx.app.getPreferences("crosswordoffline-setting");
        load();
    }

    static public Preferences getInstance() {
        // Not synchronized; the first caller creates the shared instance.
        if(instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    /**
     * When a key is missing, the defaults apply: errors shown, completed letters skipped, swipe
     * highlight on, word level 1, and the other settings off.
     */
    private void load() {
        showErrors = prefs.getBoolean("showErrors", true);
        skipCompletedLetters = prefs.getBoolean("skipCompletedLetters", true);
		autoSwipeHighlight = prefs.getBoolean("autoSwipeHighlight", true);
        wordLevel = prefs.getInteger("wordLevel", 1);
        clueSourceDictionary = prefs.getBoolean("clueSourceDictionary", false);
        quickRandom = prefs.getBoolean("isQuickRandom", false);
        pro = prefs.getBoolean("isPro", false);
        ratePrompt = new RatePrompt(prefs);
    }

    /**
     * Writes every field, not just the one that changed, so all fields must have been loaded
     * first.
     */
    private void save() {
        prefs.putBoolean("showErrors", showErrors);
        prefs.putBoolean("skipCompletedLetters", skipCompletedLetters);        
		prefs.putBoolean("autoSwipeHighlight", autoSwipeHighlight);
        prefs.putInteger("wordLevel", wordLevel);
        prefs.putBoolean("clueSourceDictionary", clueSourceDictionary);
        prefs.putBoolean("isQuickRandom", quickRandom);
        prefs.putBoolean("isPro", pro);
        prefs.flush();
    }

    /**
     * Counts one more decline; after two, the next shouldShowRatePrompt resets the counters.
     */
    public void recordRateDeclined() {
        ratePrompt.onDeclined();
        ratePrompt.save();
    }

    public boolean isPro() {
        return pro;
    }

    public boolean isShowErrors() {
        return showErrors;
    }

    public boolean isAutoSwipeHighlight() {
        return autoSwipeHighlight;
    }

    public boolean isSkipCompletedLetters() {
        return skipCompletedLetters;
    }

    /**
     * Not a pure query: each call can advance or reset the stored rate-prompt counters.
     */
    public boolean shouldShowRatePrompt() {
        return ratePrompt.shouldShowRatePrompt();
    }

    public void markRated() {
        ratePrompt.markRated();
        ratePrompt.save();
    }

    public void setPro(boolean isPro) {
        pro = isPro;
        save();
    }
}
