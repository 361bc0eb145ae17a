package com.word.crossword;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import app.core.AndroidPlatform;
import app.core.App;
import app.core.EdgeToEdge;

/**
 * The launcher activity. A .puz file opened with it (ACTION_VIEW on a file: URI) is handed to App
 * as its root dir, and the loading screen then plays it.
 */
public class AndroidLauncher extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // A null argument means no .puz was opened, and the app starts normally.
        App app = new App(openedPuzzle(getIntent()));
        App.platform = new AndroidPlatform(this, app);
        EdgeToEdge.initialize(app, config, this);
    }

    private static FileHandle openedPuzzle(Intent intent) {
        Uri data = intent.getData();
        // Only file: URIs whose path ends in ".puz" are accepted. The match is case-sensitive, and
        // other schemes start the app normally.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && "file".equals(data.getScheme())
                && data.getPath() != null && data.getPath().endsWith(".puz")) {
            return new FileHandle(new File(data.getPath()));
        }
        return null;
    }
}
