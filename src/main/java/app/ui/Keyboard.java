/*
 * Builds an on-screen QWERTY keyboard as a table of three centred rows of letter buttons over a
 * stretched background image, with a menu key at the left end and a delete key at the right end of
 * the bottom row. Every letter button shares one KeyClickListener that passes the button's first
 * character to the KeyHandler's onLetter. Delete sends BACK and menu sends MENU through onAction,
 * so the handler given at construction is the only way key presses leave this class.
 */
package app.ui;

import app.core.Assets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Keyboard extends Table {
    /**
     * Each character becomes one key, in string order.
     */
    private static String topRow = "QWERTYUIOP";
    private static String middleRow = "ASDFGHJKL";
    private static String bottomRow = "ZXCVBNM";

    /**
     * Of these, only BACK and MENU are sent by this class.
     */
    public enum KeyAction {
        LEFT, RIGHT, UP, DOWN, BACK, MENU
    }

    private KeyHandler handler;

    public Keyboard(KeyHandler handlerFunc) {
        this.handler = handlerFunc;

        KeyClickListener listener = new KeyClickListener();

        this.pad(5);
        // background
        Widget blueBar = new Image(Assets.skin.getDrawable("pixel-blue-middle"));
        this.addActor(blueBar);
        blueBar.setFillParent(true);

        Table top = new Table();
        Table middle = new Table();
        Table bottom = new Table();

        TextButton.TextButtonStyle style = Assets.skin.get("blue", TextButton.TextButtonStyle.class);
        for (int i = 0; i < topRow.length(); i++) {
            Actor button = new TextButton(topRow.substring(i, i + 1), style);
            button.addListener(listener);
            top.add(button).size(68, 78).pad(4);
        }

        for (int i = 0; i < middleRow.length(); i++) {
            Actor button = new TextButton(middleRow.substring(i, i + 1), style);
            button.addListener(listener);
            middle.add(button).size(68, 78).pad(4);
        }

        Actor menuButton = new ImageButton(Assets.skin.get("keyboard-menu", ImageButton.ImageButtonStyle.class));
        // Both end keys expand horizontally, which pushes menu to the left end and delete to the
        // right end with the letters between them.
        bottom.add(menuButton).left().size(78).expandX().pad(4);
        for (int i = 0; i < bottomRow.length(); i++) {
            Actor button = new TextButton(bottomRow.substring(i, i + 1), style);
            button.addListener(listener);
            bottom.add(button).size(68, 78).pad(4);
        }

        Actor deleteButton = new ImageButton(Assets.skin.get("keyboard-delete", ImageButton.ImageButtonStyle.class));
        deleteButton.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        handler.onAction(KeyAction.BACK);
                    }
                });
        menuButton.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        handler.onAction(KeyAction.MENU);
                    }
                });

        bottom.add(deleteButton).right().size(78).expandX().pad(4);

        top.center();
        middle.center();
        bottom.center();
        this.add(top).expandX().fillX().left().row();
        this.add(middle).expandX().fillX().left().row();
        this.add(bottom).expandX().fillX().left().row();
    }

    public KeyHandler getHandler() {
        return handler;
    }

    public interface KeyHandler {
        void onLetter(char letter);

        void onAction(KeyAction action);
    }

    /**
     * An inner class so it can reach the outer handler. It casts the listener's actor to
     * TextButton, so it may only be attached to text buttons.
     */
    public class KeyClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            TextButton button = (TextButton) event.getListenerActor();
            // Each key's text is one letter, so charAt(0) is the whole key.
            handler.onLetter(button.getText().charAt(0));
        }
    }
}
