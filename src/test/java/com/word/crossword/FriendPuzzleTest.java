/*
 * Drives the Android launcher with puzzle files opened from outside the app and checks what the
 * game shows for each. One case is a copied bundled puzzle, where reveals are refused without
 * spending stars and the solved dialog shares a PNG. Another is an unreadable file or an empty
 * grid, which shows the corrupt message. The last is a small grid saved with PuzzleIO, whose clues
 * appear as arrow buttons in the board. open, type and solve build on the GameHarness helpers, and
 * each test works in the order open, play, then assert.
 */
package com.word.crossword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import app.core.Assets;
import app.io.PuzzleIO;
import app.puzzle.MenuScreen;
import app.puzzle.PuzzleScreen;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

public class FriendPuzzleTest extends GameHarness {
    private void open(File puz) {
        // Uri.fromFile gives a file: URI, and the temp names end in .puz, which is what
        // AndroidLauncher needs before it passes the file on.
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(puz)));
        assertTrue(screen() instanceof PuzzleScreen);
        frame();
    }

    private void type(int row, int col, char letter) {
        // A grid cell's button is found by its name "row_col"; the letter is then pressed on the
        // key whose style is the skin's "blue" style.
        tap(find(TextButton.class, b -> (row + "_" + col).equals(b.getName())));
        TextButton.TextButtonStyle key = Assets.skin.get("blue", TextButton.TextButtonStyle.class);
        tap(find(TextButton.class, b -> b.getStyle() == key && b.getText().toString().equals("" + letter)));
    }

    private void solve(String... rows) {
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                // '.' marks a black square and is skipped, so rows use the same layout as the .puz
                // solution grid.
                if (rows[r].charAt(c) != '.') {
                    type(r, c, rows[r].charAt(c));
                }
            }
        }
        pass(2);
        assertTrue(shows("was solved."));
    }

    /** An opened .puz plays over the menu without reveals; its solved dialog shares a PNG and goes back. */
    @Test
    public void friendsPuzzlePlaysWithoutRevealsAndShares() throws Exception {
        File puz = File.createTempFile("friend", ".puz");
        // A temporary copy means the puzzle is opened as an outside file rather than from a pack.
        Files.copy(Paths.get("src/main/assets/pack/p2/01-river.puz"), puz.toPath(), StandardCopyOption.REPLACE_EXISTING);
        open(puz);
        assertTrue(findAll(TextButton.class, b -> b.getStyle() == Assets.skin.get("word-arrow-clue", TextButton.TextButtonStyle.class)).isEmpty());
        tapIcon("keyboard-menu");
        pass(1);
        for (String reveal : new String[]{"Word", "Letter", "Puzzle"}) {
            tapText(reveal);
            assertTrue(shows("ask help from him or her"));
            assertFalse(shows("enough stars"));
            tapText("OK");
        }
        assertEquals(0, Assets.game.getStars());
        tapIcon("clear");
        pass(1);
        // A 3 by 5 grid whose black squares are at row 1, columns 1 and 3.
        solve("CRANE", "A.G.N", "TREND");
        tapIcon("share-orange");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.word.crossword.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(".png"));
        assertTrue(screen() instanceof MenuScreen);
    }

    /** A file that is no puzzle, and a grid with no columns, show the corrupt message; Back goes home. */
    @Test
    public void unreadablePuzzleShowsCorruptMessage() throws Exception {
        File text = File.createTempFile("broken", ".puz");
        // The text has no magic at bytes 2 to 14, so PuzzleIO.read throws before reading any grid.
        Files.write(text.toPath(), "This is a plain text file, not a crossword puzzle for the app.\n".getBytes("UTF-8"));
        CrosswordPuzzle empty = new CrosswordPuzzle();
        empty.setRows(3);
        empty.setTitle("Empty");
        // Three rows that hold no cells, saved through PuzzleIO to give a well-formed header
        // around an empty grid.
        empty.setGrid(new Cell2[3][0]);
        File noColumns = File.createTempFile("empty", ".puz");
        PuzzleIO.save(empty, noColumns);
        for (File puz : new File[]{text, noColumns}) {
            open(puz);
            assertTrue(shows("This puzzle is corrupt."));
            tapText("Back");
            assertTrue(screen() instanceof MenuScreen);
        }
    }

    /** A grid with one clue cell per word shows its clues and arrows in the board; Next leaves the solved puzzle. */
    @Test
    public void placeableGridShowsArrowClues() throws Exception {
        // Words are BAT and SO down, numbered 1 and 3, and AS and TO across, numbered 2 and 4; the
        // lone B in row 0 starts no across word.
        String[] rows = {".B.", ".AS", ".TO"};
        Cell2[][] grid = new Cell2[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                grid[r][c] = rows[r].charAt(c) == '.' ? null : new Cell2(rows[r].charAt(c));
            }
        }
        CrosswordPuzzle made = new CrosswordPuzzle();
        made.setRows(3);
        made.setColumns(3);
        made.setTitle("Bats");
        made.setGrid(grid);
        made.setAcrossNumbers(new Integer[]{2, 4});
        made.setAcrossClues(new String[]{"Like", "Toward"});
        made.setDownNumbers(new Integer[]{1, 3});
        made.setDownClues(new String[]{"Club", "Thus"});
        File puz = File.createTempFile("friend", ".puz");
        PuzzleIO.save(made, puz);
        open(puz);
        TextButton.TextButtonStyle clue = Assets.skin.get("word-arrow-clue", TextButton.TextButtonStyle.class);
        // The clue buttons list the down clues first, then the across clues, each in number order.
        assertArrayEquals(new String[]{"Club", "Thus", "Like", "Toward"},
                findAll(TextButton.class, b -> b.getStyle() == clue).stream().map(b -> b.getText().toString()).toArray());
        // Four images placed two levels under a Stack, one for each of the four clues.
        assertEquals(4, findAll(Image.class, i -> i.getParent().getParent() instanceof Stack).size());
        solve(rows);
        tapIcon("next-orange");
        assertTrue(screen() instanceof MenuScreen);
    }
}
