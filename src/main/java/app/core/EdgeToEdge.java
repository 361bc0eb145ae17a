/*
 * Starts the libGDX game either directly or, from Android 15 (API 35) on, inside a layout that
 * keeps it clear of the system bars. On newer versions the game view is the only child of a
 * full-screen vertical LinearLayout. That layout's insets listener pads it by the system bar and
 * keyboard insets. It also puts a black mask as tall as the top inset into the window's decor
 * view, so the strip behind the status bar is black with light icons.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

// Helper class for geting edge to edge inside a GDX app
// usage:
// EdgeToEdge.initialize(new YouGame(), config, this);
public abstract class EdgeToEdge {

    /**
     * Last top inset the listener has seen, in pixels; only the listener writes it.
     */
    private static int topInset = 0;

    private static View createMask(Context context, int height, int color) {
        View mask = new View(context);
        // The tag lets applyMask find this view again.
        mask.setTag("mask-edge");
        mask.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
        ));
        mask.setBackgroundColor(color);
        return mask;
    }

    /**
     * Looks up the mask by its tag, so repeated inset passes reuse one mask and only change its
     * height instead of adding a new view each time.
     */
    private static void applyMask(Window window, int height, int color) {
        ViewGroup decorView = (ViewGroup)window.getDecorView();
        var view = decorView.findViewWithTag("mask-edge");
        if (view != null)
            view.getLayoutParams().height = height;
        else
            decorView.addView(createMask(window.getContext(), height, color));
    }

    public static void initialize(Game game, AndroidApplicationConfiguration config, AndroidApplication application) {
        System.out.println("EdgeToEdge Build=" + Build.VERSION.SDK_INT);
        // VANILLA_ICE_CREAM is API level 35; older versions take the plain initialize path, with
        // no layout or listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            application.initialize(game, config);
        } else {
            LinearLayout layout = new LinearLayout(application);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
            layout.setOrientation(LinearLayout.VERTICAL);
            application.setContentView(layout);
            layout.addView(
                    application.initializeForView(game, config),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The listener goes on the layout, not on the game view, so the padding narrows the
            // space the game view gets inside it.
            installInsetsListener(layout, application.getWindow());
        }
    }

    private static void installInsetsListener(View view, Window hostWindow) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Get all relevant insets (top, bottom, left, right, IME).
                Insets fullInsets = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars() |
                                WindowInsetsCompat.Type.ime()
                );
                // Adjust padding accordingly:
                topInset = fullInsets.top;
                // With a top inset of 80 and a bottom inset of 48, the game view ends up 128
                // pixels shorter than the layout.
                v.setPadding(fullInsets.left, fullInsets.top, fullInsets.right, fullInsets.bottom);
                applyMask(hostWindow, topInset, Color.BLACK);
                WindowInsetsControllerCompat insetsController =
                        WindowCompat.getInsetsController(hostWindow, hostWindow.getDecorView());
                // false asks for light icons, which stay visible on the black mask.
                insetsController.setAppearanceLightStatusBars(false);
                return insets; // or CONSUMED if not propagating further
            }
        });
    }
}
