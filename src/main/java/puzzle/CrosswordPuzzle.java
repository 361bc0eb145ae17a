/*
 * Holds a crossword's metadata, its clue lists and a grid of cells in which null marks a black
 * square. setGrid numbers the cells of a grid it is given. buildGrid instead reshapes the flat
 * cell array using rows and columns. Clue lookups binary-search parallel number and clue arrays,
 * so each number array must be sorted ascending and line up with its clue array. The progress
 * methods compare each cell's letter with its solution, and checkSolved stores the result in the
 * solved flag.
 */
package puzzle;

import app.core.CrosswordLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CrosswordPuzzle {

	private String author;
	private String editor;
	private String title;

	private String acrossClues[];
	private String downClues[];

	private Integer acrossNumbers[];
	private Integer downNumbers[];

	/**
	 * Stored as given; nothing in this class works it out from the grid.
	 */
	private int numberedCellCount;
	private Cell2[][] grid;
	private Cell2 cells[];
	private String tags[];
	
	private int rows, columns;
	private long elapsedMillis;
	public short difficulty;
	private boolean solved;
	private String notes = "";

	private Calendar calendar = Calendar.getInstance();
	private String version = "1.2";

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setGrid(Cell2[][] grid) {
		this.grid = grid;

		// Set the cell numbers
		int number = 1;

		for (int i = 0; i < grid.length; ++i) {
			// Cleared after each numbered cell, so it only marks the cell being examined.
			boolean isClueCell = false;

			for (int j = 0; j < grid[i].length; ++j) {
				if (grid[i][j] == null) {
					continue;
				}

				// Is it the start of a down word?
				if (i == 0 || grid[i - 1][j] == null) {
					if (i + 1 < grid.length && grid[i + 1][j] != null) {
						grid[i][j].setStartsDown(true);
						
						if (i == 0 || grid[i - 1][j] == null) {
							isClueCell = true;
							grid[i][j].setNumber(number);
						}
					}
				}

				// Is it the start of an across word?
				if (j == 0 || grid[i][j - 1] == null) {
					if (j + 1 < grid[i].length && grid[i][j + 1] != null) {
						grid[i][j].setStartsAcross(true);
						
						if (j == 0 || grid[i][j - 1] == null) {
							isClueCell = true;
							grid[i][j].setNumber(number);
						}
					}
				}

				// If it starts either an across or down word,
				// increment the clue number
				if (isClueCell) {
					++number;
					isClueCell = false;
				}
			}
		}
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setDownClues(String[] downClues) {
		this.downClues = downClues;
	}

	public void setDownNumbers(Integer[] downNumbers) {
		this.downNumbers = downNumbers;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setNumberedCellCount(int numberedCellCount) {
		this.numberedCellCount = numberedCellCount;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setSolved(boolean solved) {
		this.solved = solved;
	}

	public void setDifficulty(short difficulty) {
		this.difficulty = difficulty;
	}

	public void setElapsedMillis(long elapsedMillis) {
		this.elapsedMillis = elapsedMillis;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public Cell2[][] buildGrid() {
		// Copy cells from the flat array to the 2D array
		grid = new Cell2[rows][columns];
			
		for (int flatIndex = 0, i = 0; i < rows; ++i) {
			for (int j = 0; j < columns; ++j, ++flatIndex) {
				grid[i][j] = cells[flatIndex];
			}
		}
		
		return grid;
	}

	public String getAcrossClue(int clueNumber) {
		// binarySearch needs acrossNumbers sorted ascending. A number that is not found gives a
		// negative index, and the method returns null.
		int index = Arrays.binarySearch(acrossNumbers, clueNumber);
		
		if (index >= 0) {
			return acrossClues[index];
		} else {
			return null;
		}
	}

	public String getDownClue(int clueNumber) {
		// Same lookup as for across, on the down arrays.
		int index = Arrays.binarySearch(downNumbers, clueNumber);
		
		if (index >= 0) {
			return downClues[index];
		} else {
			return null;
		}
	}

	public String[] getAcrossClues() {
		return acrossClues;
	}

	public Integer[] getAcrossNumbers() {
		return acrossNumbers;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		CrosswordPuzzle other = (CrosswordPuzzle) obj;
		
		if (!Arrays.equals(acrossClues, other.acrossClues)) {
			return false;
		}
		
		if (!Arrays.equals(acrossNumbers, other.acrossNumbers)) {
			return false;
		}
		
		if (author == null) {
			if (other.author != null) {
				return false;
			}
		} else if (!author.equals(other.author)) {
			return false;
		}
		
		boolean allEqual = true;

		// Indexes other.grid with this grid's bounds. Once a pair of cells differs, continue skips
		// every later pair.
		for (int i = 0; i < grid.length; ++i) {
			for (int j = 0; j < grid[i].length; ++j) {
				if (!allEqual) {
					continue;
				}

				Cell2 a = grid[i][j];
				Cell2 b = other.grid[i][j];
				
				// The same reference, including both cells null, counts as equal. Otherwise this
				// cell must be non-null and equal the other.
				if (a == b) {
					allEqual = true;
				} else {
					allEqual = a != null && a.equals(b);
				}
			}
		}
		
		if (!allEqual) {
			return false;
		}
		
		if (editor == null) {
			if (other.editor != null) {
				return false;
			}
		} else if (!editor.equals(other.editor)) {
			return false;
		}
		
		if (!Arrays.equals(downClues, other.downClues)) {
			return false;
		}
		
		if (!Arrays.equals(downNumbers, other.downNumbers)) {
			return false;
		}
		
		if (rows != other.rows) {
			return false;
		}
		
		if (notes == null) {
			if (other.notes != null) {
				return false;
			}
		} else if (!notes.equals(other.notes)) {
			return false;
		}
		
		if (getNumberedCellCount() != other.getNumberedCellCount()) {
			return false;
		}
		
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		
		if (columns != other.columns) {
			return false;
		}
		
		if (version == null) {
			if (other.version != null) {
				return false;
			}
		} else if (!version.equals(other.version)) {
			return false;
		}
		
		if (solved != other.solved) {
			return false;
		}
		
		if (difficulty != other.difficulty) {
			return false;
		}
		
		return true;
	}

	public String getAuthor() {
		return author;
	}

	public Cell2[][] getGrid() {
		// If no grid was set, the first call builds one from the flat cells.
		if (grid == null) {
			return buildGrid();
		} else {
			return grid;
		}
	}

	public String getEditor() {
		return editor;
	}

	@Override
	public int hashCode() {
		// solved and difficulty are left out of the hash. Equal puzzles still hash alike, because
		// every field used here is also compared in equals.
		final int prime = 31;
		int result = 1;
		
		result = prime * result + Arrays.hashCode(acrossClues);
		result = prime * result + Arrays.hashCode(acrossNumbers);
		
		result = prime * result + ((author == null) ? 0 : author.hashCode());
		result = prime * result + Arrays.deepHashCode(grid);
		result = prime * result + ((editor == null) ? 0 : editor.hashCode());
		result = prime * result + Arrays.hashCode(downClues);
		result = prime * result + Arrays.hashCode(downNumbers);
		
		result = prime * result + rows;
		result = prime * result + ((notes == null) ? 0 : notes.hashCode());
		result = prime * result + getNumberedCellCount();
		
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result + columns;
		
		return result;
	}

	public String[] getDownClues() {
		return downClues;
	}

	public Integer[] getDownNumbers() {
		return downNumbers;
	}

	/**
	 * Gets the fraction (0 to 1) of letters in the grid which match the answer key.
	 */
	public double getFractionComplete() {
		int totalLetters = 0;
		int numCorrect = 0;
		
		for (int i = 0; i < grid.length; ++i) {
			for (int j = 0; j < grid[i].length; ++j) {
				if (grid[i][j] == null) {
					continue;
				}
				
				++totalLetters;
				
				if (grid[i][j].getLetter() == grid[i][j].getSolution()) {
					++numCorrect;
				}
			}
		}
		
		// Only white cells count; 8 matching letters out of 10 gives 0.8. A grid with no white
		// cells returns -1, which getPercentComplete turns into -100.
		if (totalLetters > 0) {
			return numCorrect / (double) totalLetters;
		} else {
			CrosswordLog.logDebug("getFractionComplete(): Puzzle is empty?");
			return -1;
		}
	}

	public int getRows() {
		return rows;
	}

	public String getNotes() {
		return notes;
	}

	/** Returns the number of numbered cells in the puzzle. */
	public int getNumberedCellCount() {
		return numberedCellCount;
	}

	public int getPercentComplete() {
		// The cast truncates toward zero, so 0.999 gives 99.
		return (int) (getFractionComplete() * 100);
	}

	public int getPercentFilled() {
		int filledCells = 0;
		int totalLetters = 0;
		
		for (int i = 0; i < grid.length; ++i) {
			for (int j = 0; j < grid[i].length; ++j) {
				if (grid[i][j] == null) {
					continue;
				}
				
				++totalLetters;
				
				// A space counts as an empty square, and any other character, right or wrong,
				// counts as filled. Integer division truncates, so 7 filled out of 9 gives 77.
				if (grid[i][j].getLetter() != ' ') {
					++filledCells;
				}
			}
		}
		
		return filledCells * 100 / totalLetters;
	}

	public String[] getTags() {
		return tags;
	}

	public short getDifficulty() {
		return difficulty;
	}

	public long getElapsedMillis() {
		return elapsedMillis;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		// The size shown comes from the grid arrays, not from the rows and columns fields.
		return "Puzzle " + grid.length + " x " + grid[0].length + " " + title;
	}

	public String getVersion() {
		return version;
	}

	public int getColumns() {
		return columns;
	}
	
	public boolean isSolved() {
		return solved;
	}

	public boolean isCorrect() {
		// Black cells are skipped, and the first letter that differs from its solution ends the
		// scan with false. A grid with no white cells counts as correct.
		for (int i = 0; i < grid.length; ++i) {
			for (int j = 0; j < grid[i].length; ++j) {
				if (grid[i][j] == null) {
					continue;
				}
				
				if (grid[i][j].getLetter() != grid[i][j].getSolution()) {
					return false;
				}
			}
		}
		
		return true;
	}
	

	/**
	 * Every clue in Across Lite order: numbered cells row by row, the across clue before the down
	 * clue of the same cell.
	 */
	public String[] getClues() {
		ArrayList<String> clues = new ArrayList<String>();

		// A cell with both words adds its across clue first. A lookup for a number missing from
		// the number arrays gives null, so the result can contain nulls.
		for (Cell2[] row : grid) {
			for (Cell2 cell : row) {
				if (cell == null) {
					continue;
				}

				if (cell.hasAcrossWord()) {
					clues.add(getAcrossClue(cell.getNumber()));
				}

				if (cell.hasDownWord()) {
					clues.add(getDownClue(cell.getNumber()));
				}
			}
		}

		return clues.toArray(new String[0]);
	}

	/**
	 * Records and returns whether every letter matches its solution.
	 */
	public boolean checkSolved() {
		// Overwrites the stored flag on every call, so it can change from true back to false if a
		// letter is altered.
		setSolved(isCorrect());
		return solved;
	}

	public void setAcrossClues(String acrossClues[]) {
		this.acrossClues = acrossClues;
	}

	public void setAcrossNumbers(Integer[] acrossNumbers) {
		this.acrossNumbers = acrossNumbers;
	}
}
