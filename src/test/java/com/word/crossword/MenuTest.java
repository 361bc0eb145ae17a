/*
 * Drives the main menu and the rate prompt. The first test taps each menu button and small icon in
 * turn and returns through the navi-left icon after each. The second writes a judge count into the
 * game's shared preferences before launch, so the rate screen opens at start. The third checks the
 * RatePrompt rules directly against a separate preferences store.
 */
package com.word.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import app.core.Preferences;
import app.core.RatePrompt;
import app.puzzle.LevelSelectScreen;
import app.puzzle.MenuScreen;
import app.puzzle.PackListScreen;
import app.puzzle.PrintPreviewScreen;
import app.puzzle.PurchaseScreen;
import app.puzzle.RateScreen;

public class MenuTest extends GameHarness {
    /**
     * Every return in the first test goes through here, so a screen whose back icon lands anywhere
     * but the menu fails right at that step.
     */
    private void back(String style) {
        tapIcon(style);
        assertTrue(screen() instanceof MenuScreen);
    }

    /** Play, Share, Like and shop, as buttons and icons, open their screens and back returns. */
    @Test
    public void menuOpensEachScreenAndBackReturns() {
        start();
        frame();
        tapText("Play");
        assertTrue(screen() instanceof LevelSelectScreen);
        back("navi-left");
        tapText("Share");
        assertTrue(screen() instanceof LevelSelectScreen);
        back("navi-left");
        // The small share icon leads through the level list to the pack list, and the print
        // preview opened from there has a Back button that goes straight to the menu, not back
        // through the lists.
        tapIcon("share-small");
        tap(find(ImageTextButton.class, b -> b.getText().toString().equals("1")));
        assertTrue(screen() instanceof PackListScreen);
        tap(find(Label.class, l -> l.getText().toString().equals("Morning Dew")));
        assertTrue(screen() instanceof PrintPreviewScreen);
        tapText("Back");
        assertTrue(screen() instanceof MenuScreen);
        tapText("Like");
        assertTrue(screen() instanceof RateScreen);
        back("navi-left");
        tapIcon("like-small");
        assertTrue(screen() instanceof RateScreen);
        back("navi-left");
        tapIcon("shop-small");
        assertTrue(screen() instanceof PurchaseScreen);
        back("navi-left");
    }

    /** The due prompt opens on the first show; Rate opens the store and stops prompts; Later counts a decline. */
    @Test
    public void duePromptOpensAndRateOpensTheStore() {
        // A judge count of 3, stored under the name the game's preferences use, makes the next
        // check due, so the rate screen shows in place of the menu right after loading.
        RuntimeEnvironment.getApplication().getSharedPreferences("crosswordoffline-setting", Context.MODE_PRIVATE)
                .edit().putInt("judgeCount", 3).commit();
        start();
        assertTrue(screen() instanceof RateScreen);
        pass(1);
        tapText("Rate");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.word.crossword.free", store.getDataString());
        assertTrue(screen() instanceof MenuScreen);
        assertFalse(Preferences.getInstance().shouldShowRatePrompt());
        tapText("Like");
        pass(1);
        // Later returns to the menu and records one decline, read back through the libGDX
        // preferences of the same name.
        tapText("Later");
        assertTrue(screen() instanceof MenuScreen);
        assertEquals(1, Gdx.app.getPreferences("crosswordoffline-setting").getInteger("declinedCount"));
    }

    /** RatePrompt is due after 3 days or on the 4th judge, resets and waits again after two declines, never once rated. */
    @Test
    public void ratePromptRules() {
        start();
        com.badlogic.gdx.Preferences prefs = Gdx.app.getPreferences("rate-prompt-test");
        RatePrompt prompt = new RatePrompt(prefs);
        // Three checks return false and the fourth returns true, so each call counts one judge.
        for (int i = 0; i < 3; i++) {
            assertFalse(prompt.shouldShowRatePrompt());
        }
        assertTrue(prompt.shouldShowRatePrompt());
        prompt.onDeclined();
        prompt.onDeclined();
        // Two declines reset the judge count to 0, and while the launch date is still recent no
        // prompt is due.
        assertFalse(prompt.shouldShowRatePrompt());
        assertEquals(0, prefs.getInteger("judgeCount"));
        assertFalse(prompt.shouldShowRatePrompt());
        // A first launch 72 hours minus one minute ago is not yet due; one 72 hours plus one
        // second ago is.
        prefs.putLong("dateFirstLaunch", System.currentTimeMillis() - 72 * 3600_000L + 60_000).flush();
        assertFalse(new RatePrompt(prefs).shouldShowRatePrompt());
        prefs.putInteger("judgeCount", 0).putLong("dateFirstLaunch", System.currentTimeMillis() - 72 * 3600_000L - 1000).flush();
        prompt = new RatePrompt(prefs);
        assertTrue(prompt.shouldShowRatePrompt());
        // After markRated, a fresh RatePrompt on the same store returns false even with the old
        // launch date.
        prompt.markRated();
        assertFalse(new RatePrompt(prefs).shouldShowRatePrompt());
    }
}
