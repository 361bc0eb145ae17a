/*
 * Launches the game and checks the whole start path in one run: loading ends on the main menu, the
 * billing manager is in place, a view tagged mask-edge sits in the window, and the menu's labels
 * are gathered into one line of text.
 */
package com.word.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import app.puzzle.MenuScreen;

public class LauncherTest extends GameHarness {
    /** The start: launcher, edge-to-edge layout, ads and billing, loading, then the main menu. */
    @Test
    public void startsToTheMainMenu() {
        start();
        assertTrue(screen() instanceof MenuScreen);
        assertTrue(app.purchases instanceof PurchaseManagerGoogleBilling);
        assertNotNull(activity.getWindow().getDecorView().findViewWithTag("mask-edge"));
        pass(3);
        StringBuilder menu = new StringBuilder("The main menu shows:");
        for (Label label : findAll(Label.class, l -> true)) {
            // A label inside a TextButton is wrapped in brackets, so the final check can tell the
            // three buttons from plain text and require them side by side in that order.
            menu.append(label.getParent() instanceof TextButton ? " [" : " ").append(label.getText())
                    .append(label.getParent() instanceof TextButton ? "]" : "");
        }
        System.out.println(menu);
        assertTrue(menu.toString().contains("[Play] [Like] [Share]"));
    }
}
