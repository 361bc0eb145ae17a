package app.ui;

import static org.junit.Assert.assertFalse;

import java.util.ArrayList;

import org.junit.Test;

public class CrosswordGridTest {
    /**
     * Each string is one row. The list of placements is thrown away, and only the result is
     * checked.
     */
    private static boolean places(String... rows) {
        char[][] cells = new char[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            cells[i] = rows[i].toCharArray();
        }
        return CrosswordGrid.layoutWords(cells, new ArrayList<CrosswordGrid.Placement>());
    }

    /** The hint layer rejects grids without one clue cell per word, with a lone letter, or with two words on one clue cell. */
    @Test
    public void layoutRejectsGridsItCannotPlace() {
        assertFalse(places("wwwww", "wcwcw", "wwwww"));
        assertFalse(places("cww", "cww", "wcc"));
        assertFalse(places("ccw", "cww", "cww"));
    }
}
