package puzzle;

/**
 * One open square of a crossword: the player's letter (' ' when empty), the solution letter, the
 * clue number (0 for none) and whether an across or down word starts here.
 */
public class Cell2 {
	/**
	 * An empty square is ' ', which PuzzleIO writes as '-'.
	 */
	private char letter = ' ';
	private char solution;
	private int number;
	private boolean startsAcross;
	private boolean startsDown;

	public Cell2(char solution) {
		this.solution = solution;
	}

	public char getLetter() {
		return letter;
	}

	public void setLetter(char letter) {
		this.letter = letter;
	}

	public char getSolution() {
		return solution;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean hasAcrossWord() {
		return startsAcross;
	}

	public void setStartsAcross(boolean startsAcross) {
		this.startsAcross = startsAcross;
	}

	public boolean hasDownWord() {
		return startsDown;
	}

	public void setStartsDown(boolean startsDown) {
		this.startsDown = startsDown;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Cell2)) {
			return false;
		}
		Cell2 other = (Cell2) obj;
		// The player's letter is part of equality, so a cell stops equalling its old copy once a
		// letter is typed.
		return letter == other.letter && solution == other.solution && number == other.number
				&& startsAcross == other.startsAcross && startsDown == other.startsDown;
	}

	@Override
	public int hashCode() {
		// Multiplying by 4 leaves the two low bits for the across and down flags.
		return ((letter * 31 + solution) * 31 + number) * 4 + (startsAcross ? 2 : 0) + (startsDown ? 1 : 0);
	}
}
