/*
 * Static holder for shared paths and resources. createDirs makes the temp and data directories if
 * they are missing and records their absolute paths, so it must run before tempPath, dataPath or
 * newTempFile are relied on.
 */
package app.core;

import app.game.RewardListener;

import app.io.PuzzleLoader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class Assets {
    public static String tempPath;
    public static String dataPath;
    public static TextureAtlas atlas;
    public static Skin skin;
    public static RewardListener game;

    static FileHandle tempDir;
    static FileHandle dataDir;

    /**
     * The name is the 14-digit timestamp plus .png, to the second, so two calls in the same second
     * return the same file.
     */
    public static FileHandle newTempFile() {
        return PuzzleLoader.load(
                new File("crossword2/temp", timestamp() + ".png").getPath()
        );
    }

    public static void createDirs() {
        tempDir = PuzzleLoader.load("crossword2/temp");
        if(!tempDir.exists()) {
            tempDir.mkdirs();
        }
        tempPath = tempDir.file().getAbsolutePath();

        dataDir = PuzzleLoader.load("crossword2/data");
        if(!dataDir.exists()) {
            dataDir.mkdirs();
        }
        dataPath = dataDir.file().getAbsolutePath();
    }

    public static String timestamp() {
        // The pattern yields year, month, day, hour, minute and second as fixed-width digits, so
        // names sort by time.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
    }
}
