package com.word.crossword;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.core.content.FileProvider;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.core.App;
import app.core.Assets;
import app.core.Preferences;
import app.puzzle.BaseScreen;
import app.puzzle.LoadingScreen;

/**
 * Starts AndroidLauncher as Android does and plays the device's part that Robolectric leaves out:
 * the GL thread (surface created and changed, one frame per step) and the touch screen (taps as
 * MotionEvents on the game view, at the pixels where an actor is drawn).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w768dp-h1280dp-mdpi")
public abstract class GameHarness {
    /**
     * Every GL10 call returns null except glGetString, which always answers with an ES 2.0 version
     * string. A GL10 method with a primitive return type would throw NullPointerException if it
     * were called, because null cannot be unboxed.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    protected AndroidLauncher activity;
    protected AndroidGraphics graphics;
    protected App app;

    @Before
    public void resetProcessState() throws Exception {
        // One JVM runs every test: clear what a fresh process would not have.
        Field prefs = Preferences.class.getDeclaredField("instance");
        // The reflection depends on the field names "instance" and "sCache". Renaming either one
        // makes every test fail here with NoSuchFieldException.
        prefs.setAccessible(true);
        // Clearing the singleton makes the next getInstance build from this test's storage instead
        // of reusing the previous test's object.
        prefs.set(null, null);
        // FileProvider keeps its path lookups in a static map that outlives one test's
        // application, so it is emptied for each test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected void start() {
        start(new Intent(Intent.ACTION_MAIN));
    }

    /** Launches the activity with the intent and runs frames until loading is over. */
    protected void start(Intent intent) {
        // setup() takes the activity through create, start and resume before any GL work runs.
        activity = Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(GL, null);
        // At mdpi one dp is one pixel, so 768 by 1280 is exactly the configured w768dp-h1280dp
        // screen.
        graphics.onSurfaceChanged(GL, 768, 1280);
        app = App.instance;
        // Loading done, and the ads that AdManager loads on its own thread are in.
        for (int i = 0; i < 2000 && (app.getScreen() instanceof LoadingScreen
                || ShadowLog.getLogsForTag("admob").stream().noneMatch(log -> log.msg.equals("onAdLoaded"))); i++) {
            // The loop runs at most 2000 frames. If loading or the ad never finishes, start
            // returns without failing, and the test's own assertions report it.
            frame();
            SystemClock.sleep(2);
        }
    }

    /** One frame of the GL thread, after the UI thread has run what was posted to it. */
    protected void frame() {
        // The first idle runs work posted to the UI thread before the frame draws.
        shadowOf(Looper.getMainLooper()).idle();
        graphics.onDrawFrame(GL);
        // The second idle runs what the frame posted back, so the next step sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the current screen's actions run for the given time. */
    protected void pass(float seconds) {
        // Steps are fixed at 0.25 s and round up: 3 gives 12 renders, 1.5 gives 6, and 1.1 gives
        // 5. A value of zero or less renders nothing and only runs the frame.
        for (float t = 0; t < seconds; t += 0.25f) {
            // Calling render directly passes exactly 0.25 each time, instead of the delta the GL
            // frame measures.
            screen().render(0.25f);
        }
        frame();
    }

    protected BaseScreen screen() {
        return (BaseScreen) app.getScreen();
    }

    protected Stage stage() {
        return screen().getStage();
    }

    protected void tap(Actor actor) {
        // Takes the actor's centre in local coordinates, then converts to stage coordinates, then
        // to screen pixels with y pointing down, as MotionEvent expects.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(at);
        touch(MotionEvent.ACTION_DOWN, at);
        touch(MotionEvent.ACTION_UP, at);
        // libGDX queues touch events and hands them to the stage only during a frame, so the tap
        // has no effect until this call.
        frame();
    }

    private void touch(int action, Vector2 at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at.x, at.y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    protected void tapText(String text) {
        tap(find(Actor.class, a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)));
    }

    protected void tapIcon(String style) {
        ImageButton.ImageButtonStyle wanted = Assets.skin.get(style, ImageButton.ImageButtonStyle.class);
        // Styles are compared by identity, so the button must hold the skin's own style object. A
        // copied style does not match.
        tap(find(ImageButton.class, b -> b.getStyle() == wanted));
    }

    protected boolean shows(String text) {
        // Matches by substring, and labels inside buttons count too.
        return !findAll(Label.class, l -> l.getText().toString().contains(text)).isEmpty();
    }

    protected <T extends Actor> T find(Class<T> type, Predicate<T> test) {
        List<T> found = findAll(type, test);
        if (found.isEmpty()) {
            // Thrown as AssertionError, so a missing actor fails the test and names the current
            // screen.
            throw new AssertionError("no " + type.getSimpleName() + " like that on " + screen());
        }
        // Children draw in order, so the last match is the one drawn on top.
        return found.get(found.size() - 1);
    }

    protected <T extends Actor> List<T> findAll(Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot(), type, test, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> test, List<T> found) {
        // Only the actor's own visibility is checked. The children of a hidden group are still
        // visited and can match.
        if (type.isInstance(actor) && actor.isVisible() && test.test(type.cast(actor))) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, test, found);
            }
        }
    }
}
