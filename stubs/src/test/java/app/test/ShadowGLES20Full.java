package app.test;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the device's OpenGL ES 2.0 driver under Robolectric (test class path only): adds to
 * Robolectric's GLES20 shadow what libGDX asks of a driver, buffer names, the version strings and the IntBuffer
 * forms of the compile and link queries, which always succeed. Nothing is drawn.
 */
@Implements(GLES20.class)
public class ShadowGLES20Full extends ShadowGLES20 {
    private static int lastName;

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            // Names start at 1 and rise for the whole run; lastName is never reset.
            buffers[offset + i] = ++lastName;
        }
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), 1);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_INFO_LOG_LENGTH ? 0 : 1);
    }
}
