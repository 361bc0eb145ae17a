/*
 * Plays puzzles on the game screen by taps alone. Grid cells are found by their row_col actor
 * names, letters are typed on the on-screen keyboard, the star count is read from the
 * orange-styled label, and the win dialog is found by its atlas region. Most tests take the same
 * path: menu, Play, level 1, Morning Dew, and for reveals and sharing the keyboard menu, which is
 * given 1.5 seconds to open. Log checks read the log lines Robolectric captured for a tag.
 */
package com.word.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import app.core.Assets;
import app.core.Preferences;
import app.puzzle.PrintPreviewScreen;
import app.puzzle.PurchaseScreen;
import app.puzzle.RateScreen;
import app.puzzle.UnlockedScreen;

public class PlayTest extends GameHarness {
    private void toPack() {
        pass(3);
        tapText("Play");
        tap(level("1"));
    }

    private ImageTextButton level(String n) {
        return find(ImageTextButton.class, b -> b.getText().toString().equals(n));
    }

    private void open(String title) {
        tap(find(Label.class, l -> l.getText().toString().startsWith(title)));
    }

    private TextButton cell(int row, int col) {
        // Cells are named row, underscore, column, so cell(1, 0) finds the actor named 1_0.
        return find(TextButton.class, b -> (row + "_" + col).equals(b.getName()));
    }

    private String text(int row, int col) {
        return cell(row, col).getText().toString();
    }

    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            // A grid cell is also a TextButton and can show the same letter; find returns the last
            // visible match in tree order, so the keyboard key is tapped only while it sits after
            // the grid on the stage.
            tapText("" + c);
        }
    }

    private Label label(String style) {
        Label.LabelStyle wanted = Assets.skin.get(style, Label.LabelStyle.class);
        // Styles are compared by identity with the skin's entry, so only labels built with that
        // exact style object match.
        return find(Label.class, l -> l.getStyle() == wanted);
    }

    private String stars() {
        return label("orange").getText().toString();
    }

    private Image winDialog() {
        return find(Image.class, i -> i.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) i.getDrawable()).getRegion() == Assets.atlas.findRegion("win-dialog"));
    }

    private boolean logged(String tag, String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.stream().anyMatch(l -> l.msg.contains(text));
    }

    private void openMenu() {
        toPack();
        open("Morning Dew");
        tapIcon("keyboard-menu");
        pass(1.5f);
    }

    /** Typing, clue bar, word buttons, delete, wrong marks; back saves; opening shows an ad and logs the level start. */
    @Test
    public void playsAndSavesProgress() {
        start();
        toPack();
        open("Morning Dew");
        assertTrue(logged("TAG", "The ad was shown."));
        assertTrue(logged("FirebaseAnalytics", "offline-01-morning-dew"));
        // In row 1's across word, A is right and X is wrong, so cell 1,1 takes the word-wrong
        // style while the next cell, 1,2, is tinted orange-main.
        tap(cell(1, 0));
        type("AX");
        assertEquals("A", text(1, 0));
        assertEquals("X", text(1, 1));
        assertEquals(Assets.skin.getColor("orange-main"), cell(1, 2).getColor());
        assertSame(Assets.skin.get("word", TextButton.TextButtonStyle.class), cell(1, 0).getStyle());
        assertSame(Assets.skin.get("word-wrong", TextButton.TextButtonStyle.class), cell(1, 1).getStyle());
        assertTrue(label("blue-with-frame").getText().toString().startsWith("(Across) 4."));
        // Tapping the clue bar switches between the across and down clues of the selected cell,
        // and the next and previous icons step between those same two clues here.
        tap(label("blue-with-frame"));
        assertTrue(label("blue-with-frame").getText().toString().startsWith("(Down) 3."));
        tapIcon("next-orange");
        assertTrue(label("blue-with-frame").getText().toString().startsWith("(Across) 4."));
        tapIcon("pre-orange");
        assertTrue(label("blue-with-frame").getText().toString().startsWith("(Down) 3."));
        // Delete clears the wrong X at 1,1 and puts the orange tint back on it; R is typed there
        // before the back icon saves and leaves.
        tapIcon("keyboard-delete");
        assertEquals(" ", text(1, 1));
        assertEquals(Assets.skin.getColor("orange-main"), cell(1, 1).getColor());
        type("R");
        tapIcon("navi-left");
        toPack();
        List<ProgressBar> bars = findAll(ProgressBar.class, b -> true);
        assertTrue(bars.get(0).getValue() > 0);
        assertEquals(0, bars.get(1).getValue(), 0);
        open("Morning Dew");
        assertEquals("A", text(1, 0));
        assertEquals("R", text(1, 1));
    }

    /** A solve shows the win dialog, the stars rise by 120, the dialog leads on; finishing pack p0 unlocks level 2. */
    @Test
    public void solvingPaysAndUnlocks() {
        start();
        toPack();
        open("Morning Dew");
        // No cell is tapped first, so typing goes into the word selected when the puzzle opens, in
        // row 0; the words of rows 0 to 2 solve Morning Dew.
        type("SON");
        tap(cell(1, 0));
        type("ARE");
        tap(cell(2, 0));
        type("DEW");
        assertEquals("0", stars());
        // The stars stay at 0 until the win has played out; five seconds of actions bring them to
        // 120.
        pass(5);
        assertEquals("120", stars());
        tap(winDialog());
        // Tapping the win dialog opens the pack's next puzzle, seen by its start in the analytics
        // log; solving that one adds another 120 and finishes pack p0.
        assertTrue(logged("FirebaseAnalytics", "offline-02-blue-sky"));
        type("SUN");
        tap(cell(2, 0));
        type("YET");
        tap(cell(1, 0));
        type("K");
        tap(cell(1, 2));
        type("E");
        pass(5);
        assertEquals("240", stars());
        tap(winDialog());
        assertTrue(screen() instanceof UnlockedScreen);
        tapText("OK");
        pass(3);
        tapText("Play");
        assertTrue(level("1").isChecked());
        assertFalse(level("2").isDisabled());
        tap(level("2"));
        assertTrue(shows("Home Sweet Ho"));
    }

    /** Letter, word and puzzle reveals charge stars and fill the grid; the revealed solve wins and pays. */
    @Test
    public void revealsChargeStars() {
        start();
        // grantAdReward starts the stars at 200. A letter costs 10 (190) and a word 30 (160); the
        // puzzle reveal takes the other 150 and the win then adds 120, giving 10 + 120.
        Assets.game.grantAdReward();
        openMenu();
        tapText("Letter");
        assertEquals("S", text(0, 0));
        assertEquals(" ", text(0, 1));
        assertEquals(190, Assets.game.getStars());
        tapText("Word");
        assertEquals("N", text(0, 2));
        assertEquals(160, Assets.game.getStars());
        tapText("Puzzle");
        assertEquals("W", text(2, 2));
        assertTrue(winDialog().isVisible());
        assertEquals(10 + 120, Assets.game.getStars());
    }

    /** Too few stars: the dialog's Buy opens the purchase screen and Watch earns 200 stars by the rewarded ad. */
    @Test
    public void notEnoughStars() {
        start();
        openMenu();
        // With no stars, the reveal only shows the short-of-stars dialog, whose Buy and Watch
        // buttons are both tried.
        tapText("Letter");
        assertTrue(shows("You don't have enough stars"));
        assertEquals(" ", text(0, 0));
        tapText("Buy");
        assertTrue(screen() instanceof PurchaseScreen);
        tapIcon("navi-left");
        tapText("Letter");
        tapText("Watch");
        // One more frame lets the rewarded ad's result run before the stars are read.
        frame();
        assertEquals(200, Assets.game.getStars());
        assertTrue(shows("You have got extra 200 stars!"));
    }

    /** Link shares the app as text and pays the share reward; Image opens the print preview, Like the rate screen. */
    @Test
    public void shareImageAndLike() {
        start();
        openMenu();
        tapText("Link");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Link pays 20 stars, counted from zero since no reward was granted in this test.
        assertEquals(20, Assets.game.getStars());
        tapText("Image");
        assertTrue(screen() instanceof PrintPreviewScreen);
        tapText("Back");
        tapText("Like");
        assertTrue(screen() instanceof RateScreen);
    }

    /** A pro user reveals for free and sees no interstitial. */
    @Test
    public void proRevealsFreeWithoutAds() {
        start();
        Preferences.getInstance().setPro(true);
        // Clearing the log drops the startup lines, so only an ad shown after setPro could match.
        ShadowLog.clear();
        openMenu();
        assertFalse(logged("TAG", "The ad was shown."));
        tapText("Word");
        assertEquals("N", text(0, 2));
        assertEquals(0, Assets.game.getStars());
    }
}
