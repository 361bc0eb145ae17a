/*
 * Builds scene2d popup tables and shares an image of a stage. saveScreenshot captures a region of
 * the stage into a Pixmap, writes it as a PNG to a temporary file, frees the Pixmap and passes the
 * file to App.shareImage. Each dialog builder returns a green-backed Table with a wrapping white
 * label and blue buttons, already given fixed bounds, and the caller adds it to a stage or an
 * actor. Every button removes its dialog from its parent, and the hint dialog then passes the
 * choice on to a HintDialogListener.
 */
package app.ui;

import app.core.App;
import app.core.Assets;
import app.puzzle.ScreenShot;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class Dialogs {

    /**
     * Receives the hint dialog's two non-cancel choices, each called after the dialog has already
     * been removed.
     */
    public interface HintDialogListener {
        void onBuy();

        void onWatchAd();
    }

    public static void saveScreenshot(Stage stage) {
        Pixmap pixmap = ScreenShot.captureStage(stage, 0, 0, 768, 1280, 1190, 1684);
        FileHandle fileHandle = Assets.newTempFile();
        PixmapIO.writePNG(fileHandle, pixmap);
        // The Pixmap holds native memory, so it is disposed as soon as the PNG is written; only
        // the file handle is shared.
        pixmap.dispose();
        App.shareImage(fileHandle);
    }

    public static Table createNotEnoughStarsDialog(final HintDialogListener listener) {
        final Table dialog = new Table();

        dialog.setBackground(Assets.skin.getDrawable("dialog-green"));

        final Label label = new Label("You don't have enough stars. You can earn more stars by finishing more puzzles. One puzzle will give you 120 star. " +
                "Or you could get extra 200 stars by watching an AD, or buying the PRO version which will have unlimited stars.", Assets.skin.get("white", Label.LabelStyle.class));
        final TextButton cancelButton = new TextButton("Cancel", Assets.skin.get("blue", TextButton.TextButtonStyle.class));
        final TextButton watchAdButton = new TextButton("Watch", Assets.skin.get("blue", TextButton.TextButtonStyle.class));
        final TextButton buyButton = new TextButton("Buy", Assets.skin.get("blue", TextButton.TextButtonStyle.class));

        dialog.add(label).expand().fill().pad(25, 50, 5, 50).row();

        // Wrapping lets the long text break to the width of the filled cell instead of widening
        // the table to a single line.
        label.setWrap(true);

        Table tableButtons = new Table();

        tableButtons.add(watchAdButton).size(200, 80).pad(10);
        tableButtons.add(buyButton).size(200, 80).pad(10);
        tableButtons.add(cancelButton).size(200, 80).pad(10);


        dialog.add(tableButtons).expand().fillX().pad(5, 25, 25, 25);

        // The bounds work out to x 7.68, y 384, width 752.64 and height 512; x plus width plus x
        // is 768, so the side margins are equal on a surface that wide.
        dialog.setBounds(16 * 0.48f, 16 * 24, 16 * 47.04f, 16 * 32);

        watchAdButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Removing first means the dialog is gone even when the callback opens another
                // screen or dialog.
                dialog.remove();
                listener.onWatchAd();
            }
        });

        buyButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                dialog.remove();
                listener.onBuy();
            }
        });

        cancelButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                dialog.remove();
            }
        });


        return dialog;
    }

    public static Table createMessageDialog(String text) {
        final Table dialog = new Table();

        dialog.setBackground(Assets.skin.getDrawable("dialog-green"));

        final Label label = new Label(text, Assets.skin.get("white", Label.LabelStyle.class));


        final TextButton okButton = new TextButton("OK", Assets.skin.get("blue", TextButton.TextButtonStyle.class));

        dialog.add(label).expand().fill().pad(25, 25, 5, 25).row();

        label.setWrap(true);

        dialog.add(okButton).size(250, 110).expand().pad(5, 25, 25, 25);

        // Same y and height as the hint dialog but narrower: x 76.8 and width 614.4, which again
        // sum with both margins to 768.
        dialog.setBounds(16 * 4.8f, 16 * 24, 16 * 38.40f, 16 * 32);

        okButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                dialog.remove();
            }
        });

        return dialog;
    }

}
