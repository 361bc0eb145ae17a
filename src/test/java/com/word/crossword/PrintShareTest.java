package com.word.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import app.puzzle.MenuScreen;
import app.puzzle.PrintPreviewScreen;

public class PrintShareTest extends GameHarness {
    /** Job 8: the print page shows title, numbered grid and clues, and no filler in empty columns; Share hands a PNG to the share sheet; Back returns. */
    @Test
    public void printPreviewSharesThePageAsPng() throws Exception {
        start();
        frame();
        tapText("Share");
        tap(find(ImageTextButton.class, b -> b.getText().toString().equals("1")));
        tap(find(Label.class, l -> l.getText().toString().equals("Morning Dew")));
        assertTrue(screen() instanceof PrintPreviewScreen);
        frame();
        for (String text : new String[]{"Morning Dew", "Across", "1. A boy, to his parents", "Down", "5. Morning drops"}) {
            assertTrue(text, shows(text));
        }
        for (String number : new String[]{"1", "2", "3", "4", "5"}) {
            assertTrue(number, !findAll(Label.class, l -> l.getText().toString().equals(number)).isEmpty());
        }
        assertTrue(findAll(Label.class, l -> l.getText().toString().equals("zz")).isEmpty());
        tapText("Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] png = Gdx.files.local("crossword2/temp/" + uri.getLastPathSegment()).readBytes();
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
        assertEquals("content", uri.getScheme());
        assertEquals("com.word.crossword.provider", uri.getAuthority());
        tapText("Back");
        assertTrue(screen() instanceof MenuScreen);
    }
}
