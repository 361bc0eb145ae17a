package app.puzzle;

import app.core.App;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Base screen with a stage, a stretching viewport and a background color.
 */
public abstract class BaseScreen implements Screen  {

    private App game;
    private ScalingViewport viewport;
    protected Stage stage;
    protected Color background;

    /**
     * Creates a new BaseScreen for the game
     * @param game The App super class for the game
     */
    public BaseScreen(App game) {
        // Default virtual size of 768 x 1280
        this(game, 768, 1280);
    }

    /**
     * Constructs a new BaseScreen
     * @param game   The App super class
     * @param width  The width of the screen
     * @param height The height of the screen
     */
    public BaseScreen(App game, int width, int height) {
        this.game = game;
        // Scaling.stretch fills the whole window and may distort the aspect ratio; stage
        // coordinates stay width x height at any window size.
        viewport = new ScalingViewport(Scaling.stretch, width, height);
        stage = new Stage(viewport);

        Gdx.app.log("screen", toString() + " created");

        // A copy, because setBackground writes into this object's fields and must not change the
        // shared Color.BLACK.
        background = new Color(Color.BLACK);
    }

    @Override
    public void dispose() {
        // hide() leaves the stage alone; only dispose releases it.
        stage.dispose();
        Gdx.app.log("screen", toString() + " disposed");
    }

    /**
     * Returns a reference to the app state. Useful to navigate to other screens.
     */
    public App getGame() {
        return this.game;
    }

    /**
     * Returns the main stage that contains all actors for this screen.
     * @return The main stage for this screen.
     */
    public Stage getStage() {
        return stage;
    }

    /**
     * Navigates from this screen back to the screen below it on the screen stack.
     * No-op if this screen is not currently shown.
     */
    public void goBack() {
        if (game.getScreen() == this) {
            game.popScreen();
        }
    }

    /**
     * Navigates from this screen to the one provided. This one is placed before the provided
     * screen on the stack.
     * No-op if this screen is not currently shown.
     * @param other The screen to show
     */
    public void navigateTo(Screen other) {
        if (game.getScreen() == this) {
            game.pushScreen(other);
        }
    }

    /**
     * Replaces this screen with the one provided. Shows the one provided in this spot on the
     * stack.
     * No-op if this screen is not currently shown.
     * @param other The screen to show
     */
    public void replaceWith(Screen other) {
        if (game.getScreen() == this) {
            game.replaceScreen(other);
        }
    }

    /**
     * Sets the background color for this screen. Changes take effect next time {@link #render(float)}
     * is called.
     * @param c The new background color.
     */
    public void setBackground(Color c) {
        // Copies the components instead of keeping c, so later changes to c don't affect this
        // screen.
        background.r = c.r;
        background.g = c.g;
        background.b = c.b;
        background.a = c.a;
    }

    @Override
    public void hide() { }

    @Override
    public void pause() {}

    /**
     * Called when the screen should render itself. The default implementation clears the screen
     * to the background color, calls act() on the stage, and then renders the drawn stage.
     * @param delta Time in seconds since the last render.
     */
    @Override
    public void render(float delta) {
        // The stage does not clear the buffer itself, so clearing has to come before draw.
        Gdx.gl.glClearColor(background.r, background.g, background.b, background.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    /**
     * Updates the stage's viewport when the screen size changes.
     */
    @Override
    public void resize(int width, int height) {
        // true recenters the camera on the virtual area after the window size changes.
        viewport.update(width, height, true);
    }

    @Override
    public void resume() { }

    /**
     * Called when this screen becomes the current screen for the Game. Tells the stage to
     * handle input
     */
    @Override
    public void show() {
        // Each screen claims input when shown, so input goes to the most recently shown screen.
        Gdx.input.setInputProcessor(stage);
    }

}
