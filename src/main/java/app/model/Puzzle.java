package app.model;

import app.core.Preferences;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Play state over one CrosswordPuzzle: the selected cell and direction, the current word and its
 * clue, letter entry with undo, and reveals. A Position is (x = column, y = row); the grid is
 * Cell2[row][col] with null for a black square.
 */
public class Puzzle {

    public static class Position {
        public final int x, y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Position)) {
                return false;
            }
            Position other = (Position) obj;
            return x == other.x && y == other.y;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal positions always hash alike.
            return x * 31 + y;
        }
    }

    /** A word's number (of its first cell) and clue text, null when no word runs that way. */
    public static class Clue {
        public final int number;
        public final String text;

        Clue(int number, String text) {
            this.number = number;
            this.text = text;
        }
    }

    /** A run of open cells from start; a single cell when no word runs that way. */
    public static class Cursor {
        public final Position start;
        public final boolean horizontal;
        public final int length;

        Cursor(Position start, boolean horizontal, int length) {
            this.start = start;
            this.horizontal = horizontal;
            this.length = length;
        }

        public boolean covers(int x, int y) {
            if (horizontal) {
                return y == start.y && x >= start.x && x < start.x + length;
            }
            return x == start.x && y >= start.y && y < start.y + length;
        }

        Position at(int i) {
            return horizontal ? new Position(start.x + i, start.y) : new Position(start.x, start.y + i);
        }
    }

    public static class SelectedCell {
        public final Cell2 cell;
        /** The current clue, or null when no word runs through the cell in the current direction. */
        public final Clue clue;

        SelectedCell(Cell2 cell, Clue clue) {
            this.cell = cell;
            this.clue = clue;
        }
    }

    private final CrosswordPuzzle source;
    private final long id;
    private final PuzzleType type;
    private final Cell2[][] cells;
    private Position selection;
    private boolean across = true;
    private boolean highlightMode;
    private boolean autoAdvance;
    private final ArrayDeque<Position> entered = new ArrayDeque<Position>();

    public Puzzle(CrosswordPuzzle source, long id, PuzzleType type) {
        this.source = source;
        this.id = id;
        this.type = type;
        this.cells = source.getGrid();
        // When the grid has no words, the selection stays null.
        selectFirstWord();
    }

    public CrosswordPuzzle getSource() {
        return source;
    }

    public Cell2[][] getCells() {
        return cells;
    }

    public int getWidth() {
        return source.getColumns();
    }

    public int getHeight() {
        return source.getRows();
    }

    public Position getSelection() {
        return selection;
    }

    public Position cursorPosition() {
        return selection;
    }

    public boolean isAcross() {
        return across;
    }

    public void toggleDirection() {
        across = !across;
    }

    /**
     * Tapping the selected cell again turns to the other direction when a word runs that way; a
     * new cell keeps the direction when a word runs that way through it, else turns.
     */
    public void select(Position p) {
        if (p.equals(selection)) {
            // A second tap on the same cell turns only if a word runs the other way. A lone cell
            // keeps its direction.
            if (hasWord(p, !across)) {
                across = !across;
            }
            return;
        }
        selection = p;
        // The direction changes only when the current one has no word here and the other does.
        if (!hasWord(p, across) && hasWord(p, !across)) {
            across = !across;
        }
    }

    /** Turns to the direction that has a word through the selection, or selects the first word. */
    public void ensureSelection() {
        if (selection != null && hasWord(selection, across)) {
            return;
        }
        if (selection != null && hasWord(selection, !across)) {
            across = !across;
        } else {
            selectFirstWord();
        }
    }

    public Cursor getCursor() {
        return wordAt(selection, across);
    }

    public Clue currentClue() {
        Cursor word = getCursor();
        // For a lone cell this may be 0, since only word starts carry numbers.
        int number = cell(word.start).getNumber();
        if (word.length < 2) {
            // A run of one cell is no word, so the clue text is null.
            return new Clue(number, null);
        }
        return new Clue(number, across ? source.getAcrossClue(number) : source.getDownClue(number));
    }

    public SelectedCell getSelectedCell() {
        return new SelectedCell(cell(selection), hasWord(selection, across) ? currentClue() : null);
    }

    /** Writes the letter and, with auto-advance on, moves to the next cell of the word. */
    public void enterLetter(char c) {
        cell(selection).setLetter(c);
        // The cell is pushed before any advance, so undo goes back to the typed cell.
        entered.push(selection);
        if (autoAdvance) {
            step(1);
        }
    }

    /** The delete key: clears the last letter entered and selects its cell, else the selected cell. */
    public void undo() {
        if (!entered.isEmpty()) {
            // Undo is last in, first out. It stores positions only, so the cell is cleared to ' '
            // rather than given back its earlier letter.
            selection = entered.pop();
        }
        // With nothing left to undo, this clears the selected cell.
        cell(selection).setLetter(' ');
    }

    public void nextWord() {
        moveWord(1);
    }

    public void previousWord() {
        moveWord(-1);
    }

    public void moveLeft() {
        step(-1);
    }

    public void moveRight() {
        step(1);
    }

    public Position[] getHighlighted() {
        if (!highlightMode) {
            // With highlight mode off, only the selected cell is returned.
            return new Position[] { selection };
        }
        Cursor word = getCursor();
        Position[] positions = new Position[word.length];
        for (int i = 0; i < word.length; i++) {
            positions[i] = word.at(i);
        }
        return positions;
    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
    }

    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public boolean showsErrors() {
        return Preferences.getInstance().isShowErrors();
    }

    public void revealLetter() {
        reveal(selection);
    }

    public void revealWord() {
        Cursor word = getCursor();
        for (int i = 0; i < word.length; i++) {
            reveal(word.at(i));
        }
    }

    public void revealPuzzle() {
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[y].length; x++) {
                if (cells[y][x] != null) {
                    reveal(new Position(x, y));
                }
            }
        }
    }

    private void reveal(Position p) {
        cell(p).setLetter(cell(p).getSolution());
    }

    private Cell2 cell(Position p) {
        return cells[p.y][p.x];
    }

    private boolean isOpen(int x, int y) {
        // Bounds are checked per row, so rows of different lengths are handled.
        return y >= 0 && y < cells.length && x >= 0 && x < cells[y].length && cells[y][x] != null;
    }

    private boolean hasWord(Position p, boolean horizontal) {
        return wordAt(p, horizontal).length > 1;
    }

    /** The run of open cells through p in the given direction, bounded by black squares and edges. */
    private Cursor wordAt(Position p, boolean horizontal) {
        int dx = horizontal ? 1 : 0, dy = horizontal ? 0 : 1;
        int x = p.x, y = p.y;
        // Walks back to the first open cell, so start is the word's first cell.
        while (isOpen(x - dx, y - dy)) {
            x -= dx;
            y -= dy;
        }
        int length = 1;
        while (isOpen(x + dx * length, y + dy * length)) {
            length++;
        }
        return new Cursor(new Position(x, y), horizontal, length);
    }

    /** Moves the selection by delta cells along the current word, staying inside it. */
    private void step(int delta) {
        Cursor word = getCursor();
        Position next = across ? new Position(selection.x + delta, selection.y)
                : new Position(selection.x, selection.y + delta);
        // A step past either end of the word leaves the selection unchanged.
        if (word.covers(next.x, next.y)) {
            selection = next;
        }
    }

    /** Every word in clue order: numbered cells row by row, across before down in a cell. */
    private List<Cursor> words() {
        List<Cursor> words = new ArrayList<Cursor>();
        for (int y = 0; y < cells.length; y++) {
            for (int x = 0; x < cells[y].length; x++) {
                // Word starts come from the cells' flags and are not worked out from the grid.
                if (cells[y][x] != null && cells[y][x].hasAcrossWord()) {
                    words.add(wordAt(new Position(x, y), true));
                }
                if (cells[y][x] != null && cells[y][x].hasDownWord()) {
                    words.add(wordAt(new Position(x, y), false));
                }
            }
        }
        return words;
    }

    private void moveWord(int delta) {
        List<Cursor> words = words();
        if (words.isEmpty()) {
            return;
        }
        Cursor current = getCursor();
        // When the current word is not in the list, Next goes to the first word and Previous to
        // the last. With 5 words: (-1 + 1 + 5) % 5 = 0 and (0 - 1 + 5) % 5 = 4.
        int index = delta > 0 ? -1 : 0;
        for (int i = 0; i < words.size(); i++) {
            Cursor word = words.get(i);
            if (word.horizontal == current.horizontal && word.start.equals(current.start)) {
                index = i;
            }
        }
        // Adding words.size() keeps the index non-negative, so the list wraps at both ends.
        selectWord(words.get((index + delta + words.size()) % words.size()));
    }

    private void selectWord(Cursor word) {
        selection = word.start;
        across = word.horizontal;
    }

    private void selectFirstWord() {
        List<Cursor> words = words();
        if (!words.isEmpty()) {
            selectWord(words.get(0));
        }
    }
}
