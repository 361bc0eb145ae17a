/*
 * Checks the print preview page. The first test reaches it through the menu's Share button for
 * Morning Dew, checks its text and grid numbers, then follows Share to the chooser and reads the
 * image back from local storage. The second saves a 5 by 5 puzzle with very long clues to a temp
 * file and launches with a view intent on it, so the game opens straight on that puzzle.
 */
package com.word.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;

import org.junit.Test;

import app.io.PuzzleIO;
import app.puzzle.MenuScreen;
import app.puzzle.PrintPreviewScreen;
import puzzle.Cell2;
import puzzle.CrosswordPuzzle;

public class PrintShareTest extends GameHarness {
    /** The print page shows title, numbered grid and clues, and no filler in empty columns; Share hands a PNG to the share sheet; Back returns. */
    @Test
    public void printPreviewSharesThePageAsPng() throws Exception {
        start();
        frame();
        tapText("Share");
        tap(find(ImageTextButton.class, b -> b.getText().toString().equals("1")));
        tap(find(Label.class, l -> l.getText().toString().equals("Morning Dew")));
        assertTrue(screen() instanceof PrintPreviewScreen);
        frame();
        // Each string must appear in some visible label, while each grid number below must be a
        // label of its own.
        for (String text : new String[]{"Morning Dew", "Across", "1. A boy, to his parents", "Down", "5. Morning drops"}) {
            assertTrue(text, shows(text));
        }
        for (String number : new String[]{"1", "2", "3", "4", "5"}) {
            assertTrue(number, !findAll(Label.class, l -> l.getText().toString().equals(number)).isEmpty());
        }
        // A label reading exactly zz is the filler this test rules out.
        assertTrue(findAll(Label.class, l -> l.getText().toString().equals("zz")).isEmpty());
        tapText("Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent must carry the read permission flag so that the receiving app can open
        // the content URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's last segment names the file under crossword2/temp in local storage, and its
        // first four bytes must be the PNG signature.
        byte[] png = Gdx.files.local("crossword2/temp/" + uri.getLastPathSegment()).readBytes();
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
        assertEquals("content", uri.getScheme());
        assertEquals("com.word.crossword.provider", uri.getAuthority());
        tapText("Back");
        assertTrue(screen() instanceof MenuScreen);
    }

    /** Clues that fill all five columns all reach the page, the last one too. */
    @Test
    public void printPageKeepsEveryClue() throws Exception {
        Cell2[][] grid = new Cell2[5][5];
        // Across numbers 1, 6, 7, 8, 9 differ from the down numbers 1 to 5, so each printed line
        // also proves a clue keeps its own number.
        Integer[] numbers = new Integer[5], acrossNumbers = {1, 6, 7, 8, 9};
        String[] across = new String[5], down = new String[5];
        String filler = " is the clue of a long word that wraps over many lines of the narrow printed column";
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                grid[i][j] = new Cell2('A');
            }
            numbers[i] = i + 1;
            // Each clue repeats the filler three times, so that it wraps over many lines and the
            // ten clues fill all five columns.
            across[i] = "Across " + (i + 1) + filler + filler + filler;
            down[i] = "Down " + (i + 1) + filler + filler + filler;
        }
        CrosswordPuzzle made = new CrosswordPuzzle();
        made.setRows(5);
        made.setColumns(5);
        made.setTitle("Long clues");
        made.setGrid(grid);
        made.setAcrossNumbers(acrossNumbers);
        made.setAcrossClues(across);
        made.setDownNumbers(numbers);
        made.setDownClues(down);
        File puz = File.createTempFile("long", ".puz");
        PuzzleIO.save(made, puz);
        // The keyboard menu is tapped right after start, since the intent opens the saved puzzle
        // directly without the menu or pack list.
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(puz)));
        tapIcon("keyboard-menu");
        pass(1);
        tapText("Image");
        assertTrue(screen() instanceof PrintPreviewScreen);
        for (int i = 0; i < 5; i++) {
            assertTrue(across[i], shows(acrossNumbers[i] + ". " + across[i]));
            assertTrue(down[i], shows(numbers[i] + ". " + down[i]));
        }
    }
}
