/*
 * Checks the level list and pack list against the puzzle files of pack p0 in local storage. One
 * test fills a puzzle with its own solution and saves it before the menu reads progress; the other
 * overwrites the second puzzle with plain text so that its card is dropped. Both reach the pack
 * list by tapping level 1 once the menu has settled.
 */
package com.word.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;

import java.io.DataInputStream;
import java.util.List;

import org.junit.Test;

import app.core.Assets;
import app.io.PuzzleIO;
import app.io.PuzzleLoader;
import app.puzzle.PackListScreen;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

public class LevelTest extends GameHarness {
    private ImageTextButton level(String text) {
        return find(ImageTextButton.class, b -> b.getText().toString().equals(text));
    }

    private void openLevelOne() {
        pass(3);
        tapText("Play");
        // Level 1 must be enabled and level 2 locked before the tap, so the pack list reached is
        // level 1's.
        assertFalse(level("1").isDisabled());
        assertTrue(level("2").isDisabled());
        tap(level("1"));
        assertTrue(screen() instanceof PackListScreen);
    }

    /** A partly solved level shows its progress; its pack lists each puzzle's card with short title and progress. */
    @Test
    public void levelOpensItsPackWithProgress() throws Exception {
        start();
        FileHandle file = PuzzleLoader.resolveFile("pack/p0/01-morning-dew.puz");
        CrosswordPuzzle puzzle = PuzzleIO.read(new DataInputStream(file.read()));
        for (Cell2[] row : puzzle.getGrid()) {
            for (Cell2 cell : row) {
                cell.setLetter(cell.getSolution());
            }
        }
        PuzzleIO.save(puzzle, file.file());
        Assets.game.pending(file);
        pass(3);
        tapText("Play");
        // With one of the pack's two puzzles fully solved, the level bar reads 50; on the pack
        // list the solved card's bar reads 200 and the untouched one 0.
        assertEquals(50, find(ProgressBar.class, p -> true).getValue(), 0);
        tap(level("1"));
        assertTrue(screen() instanceof PackListScreen);
        assertTrue(shows("Morning Dew"));
        assertTrue(shows("Under a Blue ..."));
        List<ProgressBar> bars = findAll(ProgressBar.class, p -> true);
        assertEquals(2, bars.size());
        assertEquals(200, bars.get(0).getValue(), 0);
        assertEquals(0, bars.get(1).getValue(), 0);
    }

    /** Only unlocked levels respond; a pack file that is not .puz gets no card. */
    @Test
    public void unreadableFileIsSkipped() {
        start();
        // The second puzzle's local copy becomes plain text, so the pack list must show only the
        // first card and a single progress bar.
        Gdx.files.local("crossword2/data/pack/p0/02-blue-sky.puz").writeString("not a crossword, just some text over 32 bytes", false);
        openLevelOne();
        assertTrue(shows("Morning Dew"));
        assertFalse(shows("Under a Blue"));
        assertEquals(1, findAll(ProgressBar.class, p -> true).size());
    }
}
