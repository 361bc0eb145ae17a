/*
 * Exercises the purchase screen's Buy and Restore through the billing manager. Each press waits
 * one frame for the result dialog, checks its message and closes it with OK, and once the pro
 * product is marked owned, Buy succeeds.
 */
package com.word.crossword;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

import org.junit.Test;

import app.core.Preferences;
import app.puzzle.PurchaseScreen;

public class PurchaseTest extends GameHarness {
    private void press(String button, String message) {
        tapText(button);
        frame();
        assertTrue(message, shows(message));
        tapText("OK");
    }

    /** Buy and Restore fail while unpaid and leave the user not pro; an owned product makes Buy succeed. */
    @Test
    public void buyAndRestoreGoThroughBilling() {
        start();
        frame();
        tapIcon("shop-small");
        assertTrue(screen() instanceof PurchaseScreen);
        frame();
        press("Buy", "The purchase failed.");
        press("Restore", "The purchase restore failed.");
        assertFalse(Preferences.getInstance().isPro());
        ((PurchaseManagerGoogleBilling) app.purchases).setOwned("pro");
        press("Buy", "successfully completed the SUPER USER purchase");
        assertTrue(Preferences.getInstance().isPro());
    }
}
