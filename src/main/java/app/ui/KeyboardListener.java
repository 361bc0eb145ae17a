/*
 * Callbacks KeyboardDialog fires for reveals, share clicks and star changes.
 */
package app.ui;

public interface KeyboardListener {
    void onPuzzle();

    void onImage();

    void onLike();

    void onLetter();

    void onWord();

    void onStarsChanged();
}
