/*
 * Tests the Puzzle model on its own, without Robolectric or the game harness. A 3 by 4 grid with
 * two black squares is rebuilt before each test and wrapped in a Puzzle; each test moves the
 * cursor and checks positions as column x and row y, and the letters written into the source grid.
 */
package com.word.crossword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import app.model.Puzzle;
import app.model.Puzzle.Position;
import app.model.PuzzleType;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

public class PuzzleModelTest {
    /* AB.C / DEFG / H.IJ: 1A AB, 1D ADH, 2D BE, 3D CGJ, 4A DEFG, 5D FI, 6A IJ. */
    private CrosswordPuzzle source;
    private Puzzle puzzle;

    @Before
    public void build() {
        String[] rows = {"AB.C", "DEFG", "H.IJ"};
        Cell2[][] grid = new Cell2[3][4];
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                char c = rows[y].charAt(x);
                grid[y][x] = c == '.' ? null : new Cell2(c);
            }
        }
        source = new CrosswordPuzzle();
        source.setRows(3);
        source.setColumns(4);
        source.setGrid(grid);
        source.setAcrossNumbers(new Integer[]{1, 4, 6});
        source.setAcrossClues(new String[]{"ab", "defg", "ij"});
        source.setDownNumbers(new Integer[]{1, 2, 3, 5});
        source.setDownClues(new String[]{"adh", "be", "cgj", "fi"});
        puzzle = new Puzzle(source, 1L, PuzzleType.CLASSIC);
    }

    private void word(int x, int y, boolean across, int length) {
        Puzzle.Cursor c = puzzle.getCursor();
        // Position is column first, so word(0, 1, true, 4) means the across word starting in
        // column 0 of row 1.
        assertEquals(new Position(x, y), c.start);
        assertEquals(across, c.horizontal);
        assertEquals(length, c.length);
    }

    /** Words end at black squares and edges; selecting turns to a direction that has a word. */
    @Test
    public void wordBoundsAndDirection() {
        word(0, 0, true, 2);
        puzzle.select(new Position(1, 0));
        word(0, 0, true, 2);
        // Selecting G at 3,1 from 1 Across keeps across, since 4 Across passes through it.
        puzzle.select(new Position(3, 1));
        word(0, 1, true, 4);
        assertEquals("defg", puzzle.currentClue().text);
        // C at 3,0 has a black square on its left and so no across word, and the cursor turns down
        // to 3 Down; selecting it again keeps down.
        puzzle.select(new Position(3, 0));
        word(3, 0, false, 3);
        assertEquals(3, puzzle.currentClue().number);
        puzzle.select(new Position(3, 0));
        assertFalse(puzzle.isAcross());
        // The first select of 3,1 keeps down, since 3 Down runs through it; selecting the same
        // cell again turns the cursor across.
        puzzle.select(new Position(3, 1));
        puzzle.select(new Position(3, 1));
        word(0, 1, true, 4);
        puzzle.select(new Position(0, 2));
        word(0, 0, false, 3);
        // Forcing across on H, which has no across word, leaves no clue; ensureSelection turns the
        // cursor back to the down word.
        puzzle.toggleDirection();
        assertNull(puzzle.currentClue().text);
        assertNull(puzzle.getSelectedCell().clue);
        puzzle.ensureSelection();
        assertEquals("adh", puzzle.getSelectedCell().clue.text);
        puzzle.setHighlightMode(true);
        assertEquals(3, puzzle.getHighlighted().length);
        puzzle.setHighlightMode(false);
        assertArrayEquals(new Position[]{new Position(0, 2)}, puzzle.getHighlighted());
    }

    /** Letters advance inside the word only; undo takes back the last letter and selects it. */
    @Test
    public void enterAdvanceAndUndo() {
        puzzle.select(new Position(1, 1));
        // Without auto-advance the cursor stays put; with it, E, F, G move along 4 Across, and Z
        // overwrites G because the cursor never leaves the word.
        puzzle.enterLetter('X');
        assertEquals(new Position(1, 1), puzzle.getSelection());
        puzzle.setAutoAdvance(true);
        for (char c : "EFGZ".toCharArray()) {
            puzzle.enterLetter(c);
        }
        assertEquals(new Position(3, 1), puzzle.getSelection());
        assertEquals('Z', source.getGrid()[1][3].getLetter());
        // Undo steps back one letter at a time: Z and then G at 3,1, leaving it blank, then F at
        // 2,1, while the E at 1,1 stays.
        puzzle.undo();
        puzzle.undo();
        assertEquals(new Position(3, 1), puzzle.getSelection());
        assertEquals(' ', source.getGrid()[1][3].getLetter());
        puzzle.undo();
        assertEquals(new Position(2, 1), puzzle.getSelection());
        assertEquals(' ', source.getGrid()[1][2].getLetter());
        assertEquals('E', source.getGrid()[1][1].getLetter());
    }

    /** Next and previous word follow clue order and wrap at both ends. */
    @Test
    public void wordOrderWraps() {
        // Words follow clue number, across before down on a shared number: 1A, 1D, 2D, 3D, 4A, 5D,
        // 6A; previous from 1 Across wraps to 6 Across.
        puzzle.previousWord();
        word(2, 2, true, 2);
        puzzle.nextWord();
        word(0, 0, true, 2);
        puzzle.nextWord();
        word(0, 0, false, 3);
        puzzle.nextWord();
        puzzle.nextWord();
        word(3, 0, false, 3);
        puzzle.nextWord();
        word(0, 1, true, 4);
        puzzle.previousWord();
        word(3, 0, false, 3);
    }

    /** Reveal fills the selected letter, the current word, then the grid, which solves it. */
    @Test
    public void reveal() {
        // Only F at 2,1 is revealed at first; revealWord fills the rest of 4 Across, and
        // revealPuzzle fills the remaining cells so that checkSolved holds.
        puzzle.select(new Position(2, 1));
        puzzle.revealLetter();
        assertEquals('F', source.getGrid()[1][2].getLetter());
        assertEquals(' ', source.getGrid()[1][3].getLetter());
        puzzle.revealWord();
        assertEquals('D', source.getGrid()[1][0].getLetter());
        assertEquals('G', source.getGrid()[1][3].getLetter());
        assertFalse(source.checkSolved());
        puzzle.revealPuzzle();
        assertTrue(source.checkSolved());
    }
}
