package app.model;

/**
 * The kind of play a Puzzle offers; every puzzle file is a classic crossword.
 */
public enum PuzzleType {
    /**
     * The only constant, so a Puzzle's type is CLASSIC or null.
     */
    CLASSIC
}
