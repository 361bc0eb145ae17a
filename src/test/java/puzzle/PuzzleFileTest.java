/*
 * Tests CrosswordPuzzle and PuzzleIO on a fixed 3x3 grid built by cat(), with a black square in
 * the centre. The tests check cell numbering and word-start flags, the clue order, a .puz save and
 * read round trip, the fill and completion percentages, and that a non-.puz stream is rejected.
 * Each call to cat() builds a new puzzle, so no test sees letters set by another.
 */
package puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.io.PuzzleIO;

public class PuzzleFileTest {
	/**
	 * JUnit makes a new temporary folder for each test and deletes it afterwards, so the saved
	 * file never outlives its test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** CAT / A.O / BED: 1A CAT, 3A BED, 1D CAB, 2D TOD. */
	private static CrosswordPuzzle cat() {
		String[] rows = {"CAT", "A.O", "BED"};
		Cell2[][] grid = new Cell2[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// A '.' becomes a null cell, which is how a black square is represented, and every
				// other character becomes that cell's solution letter.
				grid[i][j] = rows[i].charAt(j) == '.' ? null : new Cell2(rows[i].charAt(j));
			}
		}
		CrosswordPuzzle puzzle = new CrosswordPuzzle();
		puzzle.setRows(3);
		puzzle.setColumns(3);
		puzzle.setTitle("Cat");
		puzzle.setAuthor("Me");
		puzzle.setEditor("(c)");
		puzzle.setGrid(grid);
		puzzle.setAcrossNumbers(new Integer[] {1, 3});
		puzzle.setAcrossClues(new String[] {"Pet", "Sleep here"});
		puzzle.setDownNumbers(new Integer[] {1, 2});
		puzzle.setDownClues(new String[] {"Taxi", "Little child"});
		// Three cells start words, at 1, 2 and 3. This count must match the numbers given above.
		puzzle.setNumberedCellCount(3);
		return puzzle;
	}

	/** Numbering, start flags and the Across Lite clue order. */
	@Test
	public void numbersGridAndOrdersClues() {
		Cell2[][] grid = cat().getGrid();
		assertEquals(1, grid[0][0].getNumber());
		assertTrue(grid[0][0].hasAcrossWord() && grid[0][0].hasDownWord());
		assertEquals(0, grid[0][1].getNumber());
		assertEquals(2, grid[0][2].getNumber());
		// Cell (0,2) starts TOD downwards, but no across word starts there because the row already
		// began at (0,0).
		assertTrue(grid[0][2].hasDownWord() && !grid[0][2].hasAcrossWord());
		assertEquals(0, grid[1][0].getNumber());
		assertEquals(3, grid[2][0].getNumber());
		assertTrue(grid[2][0].hasAcrossWord() && !grid[2][0].hasDownWord());
		// Clues are ordered by number, with across before down when both share a number: 1A Pet,
		// 1D Taxi, 2D Little child, 3A Sleep here.
		assertArrayEquals(new String[] {"Pet", "Taxi", "Little child", "Sleep here"}, cat().getClues());
	}

	/** A saved .puz reads back equal, with the same hash and the player's letters; a letter over a black square differs. */
	@Test
	public void savesAndReadsBack() throws IOException {
		CrosswordPuzzle puzzle = cat();
		puzzle.getGrid()[0][0].setLetter('C');
		// The solution at (2,2) is D, so X is a wrong entry that must still survive the save.
		puzzle.getGrid()[2][2].setLetter('X');
		File file = tmp.newFile("cat.puz");
		PuzzleIO.save(puzzle, file);
		CrosswordPuzzle read;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			read = PuzzleIO.read(in);
		}
		assertEquals(puzzle, read);
		assertEquals(puzzle.hashCode(), read.hashCode());
		assertEquals('C', read.getGrid()[0][0].getLetter());
		assertEquals('X', read.getGrid()[2][2].getLetter());
		// A cell the player never filled reads back as a space.
		assertEquals(' ', read.getGrid()[0][1].getLetter());
		assertEquals("Sleep here", read.getAcrossClue(3));
		assertEquals("Little child", read.getDownClue(2));
		// Putting a cell where the black square was makes the grids differ, so equals must fail.
		read.getGrid()[1][1] = new Cell2('X');
		assertFalse(puzzle.equals(read));
	}

	/** Completion and fill figures, and the solved check. */
	@Test
	public void figuresCompletionAndFill() {
		CrosswordPuzzle puzzle = cat();
		Cell2[][] grid = puzzle.getGrid();
		assertEquals(0, puzzle.getPercentFilled());
		grid[0][0].setLetter('C');
		grid[0][1].setLetter('A');
		grid[0][2].setLetter('T');
		grid[2][2].setLetter('X');
		// Four of the eight white cells hold a letter, so 4/8 = 50 percent filled.
		assertEquals(50, puzzle.getPercentFilled());
		// Only C, A and T are correct, so 3/8 = 37.5, which is reported as 37 because the fraction
		// is dropped.
		assertEquals(37, puzzle.getPercentComplete());
		assertFalse(puzzle.checkSolved());
		for (Cell2[] row : grid) {
			for (Cell2 cell : row) {
				if (cell != null) {
					// Copying each solution into its cell makes every white cell correct, and null
					// black squares are skipped.
					cell.setLetter(cell.getSolution());
				}
			}
		}
		assertEquals(100, puzzle.getPercentComplete());
		assertTrue(puzzle.checkSolved());
		assertTrue(puzzle.isSolved());
	}

	/** A file that is not .puz cannot be read. */
	@Test(expected = IOException.class)
	public void rejectsJunk() throws IOException {
		// A 64-byte zero-filled buffer is not a .puz file, so read must throw IOException rather
		// than return a puzzle.
		PuzzleIO.read(new DataInputStream(new ByteArrayInputStream(new byte[64])));
	}
}
