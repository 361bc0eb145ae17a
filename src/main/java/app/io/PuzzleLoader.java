package app.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Finds puzzle files: writable files in libGDX local storage, and the bundled puzzles of
 * pack/p0, pack/p1, ... in the assets, each played from its local copy under crossword2/data.
 */
public class PuzzleLoader {
    private static final String DATA = "crossword2/data/";

    public static FileHandle load(String path) {
        return Gdx.files.local(path);
    }

    /** The local copy of a bundled puzzle, copied from the assets on first use only. */
    public static FileHandle resolveFile(String internalPath) {
        // An existing local copy is never overwritten, so a saved game in it survives later
        // launches.
        FileHandle local = load(DATA + internalPath);
        if (!local.exists()) {
            Gdx.files.internal(internalPath).copyTo(local);
        }
        return local;
    }

    /** The position of a bundled puzzle (its local copy or its asset) among all packs, or -1. */
    public static int indexOf(FileHandle file) {
        String path = file.path();
        // Stripping the data prefix maps a local copy and its asset to the same index. A file
        // outside the packs gives -1.
        return bundled().indexOf(path.startsWith(DATA) ? path.substring(DATA.length()) : path);
    }

    public static FileHandle fileAt(int i) {
        List<String> paths = bundled();
        // An index out of range gives null rather than a file.
        return i >= 0 && i < paths.size() ? resolveFile(paths.get(i)) : null;
    }

    private static List<String> bundled() {
        List<String> paths = new ArrayList<String>();
        FileHandle[] files;
        // Listing stops at the first missing or empty pack, so packs after a gap are never listed.
        for (int n = 0; (files = Gdx.files.internal("pack/p" + n).list()).length > 0; n++) {
            // Each pack is sorted by name, so the indexes stay stable between calls.
            Arrays.sort(files, new Comparator<FileHandle>() {
                @Override
                public int compare(FileHandle a, FileHandle b) {
                    return a.name().compareTo(b.name());
                }
            });
            for (FileHandle file : files) {
                paths.add(file.path());
            }
        }
        return paths;
    }
}
